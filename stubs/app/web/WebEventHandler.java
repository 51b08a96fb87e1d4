// Stand-in for AgentWeb's default key-event handler (the app imports it as app.web).
package app.web;

import app.strings.ids.EventHandler;

public class WebEventHandler implements EventHandler {
}
