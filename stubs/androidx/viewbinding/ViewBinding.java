// Stand-in for androidx.viewbinding (not on Maven Central): the interface that PermissionX's dialog
// layouts implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
