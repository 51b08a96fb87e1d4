package demo.sample.txcode.addfile.ui.base;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.base.AppBaseFragment;

/** The base of the app's screens. */
public class UI extends AppCompatActivity {
    private Handler handler;

    public final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }

    public void setNavigationBarColor(int colorRes) {
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, colorRes));
    }

    /** Adds the fragment into the container view whose id it carries, and hands it back. */
    public AppBaseFragment addFragment(AppBaseFragment fragment) {
        getSupportFragmentManager().beginTransaction().add(fragment.getContainerId(), fragment).commitAllowingStateLoss();
        return fragment;
    }

    /** Whether the screen's title bar offers the way back; screens that are a start point say no. */
    public boolean displayHomeAsUpEnabled() {
        return true;
    }
}
