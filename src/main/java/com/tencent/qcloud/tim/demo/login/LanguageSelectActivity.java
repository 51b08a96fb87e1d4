/*
 * Builds a single-choice list in code from the language_names string array and checks the chat
 * kit's current language when the screen opens. Tapping a row passes the code at the same position
 * to changeLanguage and closes the screen.
 */
package com.tencent.qcloud.tim.demo.login;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tuicore.TUIThemeManager;
import com.tencent.qcloud.tuikit.timcommon.component.activities.BaseLightActivity;

import java.util.Arrays;

/** Lists the app's languages; the one tapped becomes the chat kit's language, and the screen closes. */
public class LanguageSelectActivity extends BaseLightActivity {
    /**
     * The codes are in the same order as R.array.language_names, because a row's position picks
     * its code from here.
     */
    private static final String[] LANGUAGES = {"zh", "en"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.language_names)));
        listView.setItemChecked(Arrays.asList(LANGUAGES).indexOf(TUIThemeManager.getInstance().getCurrentLanguage()), true);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            TUIThemeManager.getInstance().changeLanguage(this, LANGUAGES[position]);
            finish();
        });
        setContentView(listView);
    }
}
