// Stand-in for AgentWeb's settings interface (renamed under app.strings.ids): how the downloads of a
// page are set up.
package app.strings.ids;

import android.webkit.DownloadListener;
import android.webkit.WebView;

public interface WebConfig {
    DownloadWebClient createDownloadClient(WebView webView, DownloadListener listener);

    void setAgentWeb(AgentWeb agentWeb);
}
