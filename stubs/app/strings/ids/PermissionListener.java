// Stand-in for AgentWeb's permission interceptor (renamed under app.strings.ids): true stops the action.
package app.strings.ids;

public interface PermissionListener {
    boolean onRequestPermission(String url, String[] permission, String action);
}
