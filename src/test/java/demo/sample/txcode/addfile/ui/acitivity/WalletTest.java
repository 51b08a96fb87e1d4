package demo.sample.txcode.addfile.ui.acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qcloud.tim.demo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /** A finger's tap: unlike performClick, it does nothing on a view that isn't clickable. */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTransferOverTheSingleLimitIsRefusedBeforeAnythingIsSent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhuanzhangActivity.class).putExtra("touid", "10002");
        ZhuanzhangActivity screen = Robolectric.buildActivity(ZhuanzhangActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_amount)).setText("2000.01");
        tap(screen.findViewById(R.id.btn_trans));
        assertEquals("转账金额不可超过2000.00元", ((TextView) screen.findViewById(R.id.pop_message)).getText().toString());
        assertFalse(screen.findViewById(R.id.btn_trans).isClickable());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
