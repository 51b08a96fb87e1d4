// PermissionX's ExplainScope under the other name the app imports it by.
package permissionreason;

import com.permissionx.guolindev.request.ExplainScope;

import java.util.List;

import rationale.PermissionRationale;

public class PermissionReasonScope extends PermissionRationale {
    public PermissionReasonScope(ExplainScope scope) {
        super(scope);
    }

    public void showReasonDialog(List<String> permissions, String message, String positiveText, String negativeText) {
        show(permissions, message, positiveText, negativeText);
    }
}
