// Stand-in for the chat UI kit's BaseLightActivity (the kit is not served): a plain AppCompatActivity.
package com.tencent.qcloud.tuikit.timcommon.component.activities;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class BaseLightActivity extends AppCompatActivity {

    public void setNavigationBarColor(int colorRes) {
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, colorRes));
    }
}
