/*
 * Feeds a ListView-style widget with rows built in code as single TextViews. Each IconItem's icon
 * is drawn left of its title as a compound drawable, sized from the same 16dp padding that
 * surrounds the text. Callers get an item back through getItem and read its tag to learn what was
 * picked.
 */
package app.demo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** A list of items, each a title with an icon on its left. */
public class IconListAdapter extends BaseAdapter {
    private final Context context;
    private final List<IconItem> items;

    public IconListAdapter(Context context, List<IconItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list is changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is cast straight to TextView, which works because every row this adapter
        // makes is one.
        TextView view = convertView != null ? (TextView) convertView : new TextView(context);
        // 16dp converted to pixels: at density 2.0 this is 32px of padding, and the icon becomes
        // 64 by 64.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setCompoundDrawablePadding(padding);
        IconItem item = items.get(position);
        Drawable icon = item.icon;
        if (icon != null) {
            // setCompoundDrawables draws a drawable within its own bounds, so without setBounds
            // the icon would not show.
            icon.setBounds(0, 0, 2 * padding, 2 * padding);
        }
        // Passing a null icon here also clears the icon that a recycled row showed before.
        view.setCompoundDrawables(icon, null, null, null);
        view.setText(item.title);
        return view;
    }

    /**
     * The adapter reads title and icon directly, and only the tag is exposed to other code.
     */
    public static class IconItem {
        private final String title;
        private final Drawable icon;
        private final Object tag;

        public IconItem(String title, Drawable icon, Object tag) {
            this.title = title;
            this.icon = icon;
            this.tag = tag;
        }

        public Object getTag() {
            return tag;
        }
    }
}
