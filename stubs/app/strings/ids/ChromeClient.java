// Stand-in for AgentWeb's chrome client (renamed under app.strings.ids): moves the progress line.
package app.strings.ids;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ChromeClient extends WebChromeClient {
    AgentWeb agentWeb;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        agentWeb.showProgress(newProgress);
    }
}
