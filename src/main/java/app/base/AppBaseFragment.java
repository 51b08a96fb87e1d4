package app.base;

import android.view.View;

import androidx.fragment.app.Fragment;

/** The base of the app's fragments: carries the id of the container view that its host adds it into. */
public class AppBaseFragment extends Fragment {
    private int containerId;

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    /** Called when the fragment comes into view. */
    public void onFragmentVisible() {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int resId) {
        return (T) requireView().findViewById(resId);
    }
}
