// Stand-in for the chat UI kit's SearchResultAdapter (the kit is not served): search result rows
// (icon, title, labelled subtitle) with the searched text highlighted; three rows until "show all".
package com.tencent.qcloud.tuikit.tuisearch.classicui.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.timcommon.component.impl.GlideEngine;
import com.tencent.qcloud.tuikit.tuisearch.bean.SearchDataBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {
    private static final int FOLDED_ITEM_COUNT = 3;
    private final Context context;
    private List<SearchDataBean> dataSource = new ArrayList<>();
    private String text;
    private boolean isShowAll;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(View view, int index);
    }

    // Rows of every type look the same here, so the types are not kept.
    public SearchResultAdapter(Context context, int viewType) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<SearchDataBean> getDataSource() {
        return dataSource;
    }

    public void onDataSourceChanged(List<SearchDataBean> dataSource, int type) {
        this.dataSource = dataSource == null ? new ArrayList<>() : dataSource;
        notifyDataSetChanged();
    }

    public void onIsShowAllChanged(boolean isShowAll) {
        this.isShowAll = isShowAll;
        notifyDataSetChanged();
    }

    public void setText(String text) {
        this.text = text;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return isShowAll ? dataSource.size() : Math.min(dataSource.size(), FOLDED_ITEM_COUNT);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        ImageView icon = new ImageView(context);
        row.addView(icon, new LinearLayout.LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(size / 4, 0, 0, 0);
        TextView title = new TextView(context);
        TextView subTitle = new TextView(context);
        texts.addView(title);
        texts.addView(subTitle);
        row.addView(texts);
        return new ViewHolder(row, icon, title, subTitle);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SearchDataBean bean = dataSource.get(position);
        GlideEngine.loadUserIcon(holder.icon, bean.getIconPath());
        holder.title.setText(highlight(bean.getTitle()));
        holder.subTitle.setText(TextUtils.concat(bean.getSubTitleLabel(), ": ", highlight(bean.getSubTitle())));
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(v, holder.getAdapterPosition());
            }
        });
    }

    private CharSequence highlight(String value) {
        if (value == null) {
            return "";
        }
        SpannableString span = new SpannableString(value);
        int start = TextUtils.isEmpty(text) ? -1 : value.toLowerCase(Locale.ROOT).indexOf(text.toLowerCase(Locale.ROOT));
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, android.R.color.holo_blue_dark)),
                    start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView subTitle;

        ViewHolder(View itemView, ImageView icon, TextView title, TextView subTitle) {
            super(itemView);
            this.icon = icon;
            this.title = title;
            this.subTitle = subTitle;
        }
    }
}
