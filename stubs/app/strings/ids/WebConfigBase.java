// Stand-in for AgentWeb's default settings (renamed under app.strings.ids): the page's downloads go to
// the given listener.
package app.strings.ids;

import android.webkit.DownloadListener;
import android.webkit.WebView;

public class WebConfigBase implements WebConfig, DownloadWebClient {
    @Override
    public DownloadWebClient createDownloadClient(WebView webView, DownloadListener listener) {
        webView.setDownloadListener(listener);
        return this;
    }

    @Override
    public void setAgentWeb(AgentWeb agentWeb) {
    }
}
