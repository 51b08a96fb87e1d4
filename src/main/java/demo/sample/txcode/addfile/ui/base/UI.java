package demo.sample.txcode.addfile.ui.base;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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

    /** Whether the screen's title bar offers the way back; screens that are a start point say no. */
    public boolean displayHomeAsUpEnabled() {
        return true;
    }
}
