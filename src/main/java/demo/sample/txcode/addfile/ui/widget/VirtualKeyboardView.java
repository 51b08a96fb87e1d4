/*
 * Builds twelve one-entry maps, binds them through a SimpleAdapter to a three-column GridView, and
 * exposes both so the holding screen can set the click handling and read a key's label by
 * position.
 */
package demo.sample.txcode.addfile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.tencent.qcloud.tim.demo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The on-screen digit pad: 1-9, clear, 0 and delete in three columns. Each key's label is its
 * "name"; the screen that holds the pad acts on the taps.
 */
public class VirtualKeyboardView extends LinearLayout {
    private final GridView gridView;
    /**
     * Positions 0-8 hold "1"-"9", 9 the clear label, 10 "0" and 11 the delete label; grid index
     * equals list index.
     */
    private final ArrayList<Map<String, String>> valueList = new ArrayList<>();

    public VirtualKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9",
                context.getString(R.string.keyboard_clear), "0", context.getString(R.string.keyboard_delete)};
        for (String key : keys) {
            Map<String, String> map = new HashMap<>();
            map.put("name", key);
            valueList.add(map);
        }
        gridView = new GridView(context);
        gridView.setNumColumns(3);
        // SimpleAdapter copies each map's "name" into the text1 view of the platform's one-line
        // row.
        gridView.setAdapter(new SimpleAdapter(context, valueList, android.R.layout.simple_list_item_1,
                new String[]{"name"}, new int[]{android.R.id.text1}));
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public GridView getGridView() {
        return gridView;
    }

    /**
     * Returns the live list, not a copy; a change shows only after the grid's adapter is notified.
     */
    public ArrayList<Map<String, String>> getValueList() {
        return valueList;
    }
}
