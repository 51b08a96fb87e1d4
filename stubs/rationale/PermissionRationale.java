// PermissionX's ExplainScope, which the app imports under this name: shows PermissionX's reason dialog.
package rationale;

import com.permissionx.guolindev.request.ExplainScope;

import java.util.List;

public class PermissionRationale {
    private final ExplainScope scope;

    public PermissionRationale(ExplainScope scope) {
        this.scope = scope;
    }

    public void show(List<String> permissions, String message, String positiveText, String negativeText) {
        scope.showRequestReasonDialog(permissions, message, positiveText, negativeText);
    }
}
