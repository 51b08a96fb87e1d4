// Stand-in for AgentWeb's middleware client base (the app imports it as app.web).
package app.web;

import app.strings.ids.MiddlewareWebClient;

public class WebMiddlewareClient extends MiddlewareWebClient {
}
