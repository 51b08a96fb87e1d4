// PermissionX, which the app imports under this name (with the steps named onExplainReason and
// onRationale): each call is handed on to the real library.
package permission;

import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.PermissionBuilder;

import java.util.List;

import permissionreason.PermissionReasonScope;

public class PermissionRequester {
    public interface ExplainCallback {
        void onExplain(PermissionReasonScope scope, List<String> deniedList);
    }

    private final FragmentActivity activity;
    private PermissionBuilder builder;

    private PermissionRequester(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionRequester with(FragmentActivity activity) {
        return new PermissionRequester(activity);
    }

    public PermissionRequester permissions(String... permissions) {
        builder = PermissionX.init(activity).permissions(permissions);
        return this;
    }

    public PermissionRequester onExplainReason(ExplainCallback callback) {
        builder.onExplainRequestReason((scope, deniedList) -> callback.onExplain(new PermissionReasonScope(scope), deniedList));
        return this;
    }

    public PermissionRequester onRationale(ExplainCallback callback) {
        return onExplainReason(callback);
    }

    public void request(RequestCallback callback) {
        builder.request(callback);
    }
}
