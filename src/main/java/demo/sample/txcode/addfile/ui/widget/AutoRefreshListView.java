/*
 * A scroll listener set in the constructor calls onLoadMore when the last row shows, and the
 * loading flag then holds back further calls until onRefreshComplete clears it. setNoMoreData
 * stops the calls for the life of the view, and nothing happens unless mode END and a listener are
 * both set.
 */
package demo.sample.txcode.addfile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/** A list that asks its listener for more rows when its last row comes into view (mode END). */
public class AutoRefreshListView extends ListView {
    public enum LoadMode { END }

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadMode mode;
    private OnRefreshListener listener;
    /**
     * loading holds back repeat calls while one load runs; noMoreData ends them.
     */
    private boolean loading, noMoreData;

    public AutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With 20 rows, first visible 15 and 5 visible, 15 + 5 >= 20 starts one load; an
                // empty list (total 0) never starts one.
                if (mode == LoadMode.END && listener != null && !loading && !noMoreData && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loading = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setMode(LoadMode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void onRefreshComplete(LoadMode mode) {
        // Clears loading, so the next scroll to the end can ask again.
        loading = false;
    }

    public void setNoMoreData() {
        noMoreData = true;
    }
}
