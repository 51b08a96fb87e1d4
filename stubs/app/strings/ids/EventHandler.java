// Stand-in for AgentWeb's key-event handler type (renamed under app.strings.ids).
package app.strings.ids;

public interface EventHandler {
}
