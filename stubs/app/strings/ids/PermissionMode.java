// Stand-in for AgentWeb's ways of opening another app's page (renamed under app.strings.ids).
package app.strings.ids;

public class PermissionMode {
    public enum Type { ASK }
}
