// Stand-in for AgentWeb's download set-up result (renamed under app.strings.ids).
package app.strings.ids;

public interface DownloadWebClient {
}
