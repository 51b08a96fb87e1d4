package demo.sample.txcode.addfile.ui.acitivity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qcloud.tim.demo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
    @Test
    public void anAmountWithThreeDecimalsCantBeTyped() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendSingleHongbaoActivity.class).putExtra("groupid", "10002");
        SendSingleHongbaoActivity screen = Robolectric.buildActivity(SendSingleHongbaoActivity.class, intent).setup().get();
        EditText amount = screen.findViewById(R.id.et_amount);
        for (char c : "1.234".toCharArray()) {
            amount.append(String.valueOf(c));
        }
        assertEquals("1.23", amount.getText().toString());
        assertEquals("1.23", ((TextView) screen.findViewById(R.id.tv_amount)).getText().toString());
    }
}
