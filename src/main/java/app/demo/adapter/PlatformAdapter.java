/*
 * Shows platform items in the platform's simple_list_item_1 layout. That layout is a single
 * TextView, and getView replaces the default toString text with each item's title.
 */
package app.demo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.libutils.bean.NewPlatformInfoData;

import java.util.List;

/** The Platform tab's list mode: a row with each link's title. */
public class PlatformAdapter extends ArrayAdapter<NewPlatformInfoData.PlatformItem> {
    public PlatformAdapter(Context context, List<NewPlatformInfoData.PlatformItem> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses the row, and the text it set is overwritten on the
        // next line.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getTitle());
        return view;
    }
}
