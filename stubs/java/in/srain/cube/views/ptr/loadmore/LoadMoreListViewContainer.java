package in.srain.cube.views.ptr.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for the cube views' LoadMoreListViewContainer: a LinearLayout around an AbsListView
 * that asks its LoadMoreHandler for more when the list is scrolled to its end (with auto-load on)
 * or the footer is clicked, and shows the loading state in a footer.
 */
public class LoadMoreListViewContainer extends LinearLayout implements LoadMoreContainer {
    private AbsListView listView;
    private AbsListView.OnScrollListener outerScrollListener;
    private LoadMoreHandler handler;
    /** The footer row; it wraps footerText so that hiding the text leaves no gap in the list. */
    private FrameLayout footer;
    private TextView footerText;
    private boolean autoLoadMore = true;
    private boolean loading;
    private boolean hasMore = true;
    private boolean emptyResult;

    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = findList(this);
        if (listView == null) {
            return;
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (outerScrollListener != null) {
                    outerScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (outerScrollListener != null) {
                    outerScrollListener.onScroll(view, first, visible, total);
                }
                if (autoLoadMore && total > 0 && first + visible >= total && hasRows()) {
                    tryLoadMore();
                }
            }
        });
        attachFooter();
    }

    private static AbsListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AbsListView) {
                return (AbsListView) child;
            }
            if (child instanceof ViewGroup) {
                AbsListView found = findList((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** True when the adapter has rows of its own besides list headers and footers. */
    private boolean hasRows() {
        int rows = listView.getAdapter() == null ? 0 : listView.getAdapter().getCount();
        if (listView instanceof ListView) {
            ListView lv = (ListView) listView;
            rows -= lv.getHeaderViewsCount() + lv.getFooterViewsCount();
        }
        return rows > 0;
    }

    private void tryLoadMore() {
        if (loading || !hasMore || handler == null) {
            return;
        }
        loading = true;
        updateFooter();
        handler.onLoadMore(this);
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setLoadMoreHandler(LoadMoreHandler handler) {
        this.handler = handler;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        outerScrollListener = listener;
    }

    /** Same as useDefaultFooter. */
    public void useDefaultHeader() {
        useDefaultFooter();
    }

    public void useDefaultFooter() {
        if (footer != null) {
            return;
        }
        footer = new FrameLayout(getContext());
        footerText = new TextView(getContext());
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        footerText.setPadding(pad, pad, pad, pad);
        footerText.setGravity(Gravity.CENTER);
        footerText.setTextColor(0xff999999);
        footer.addView(footerText, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tryLoadMore();
            }
        });
        updateFooter();
        attachFooter();
    }

    private void attachFooter() {
        if (footer == null || listView == null || footer.getParent() != null) {
            return;
        }
        if (listView instanceof ListView) {
            // Not selectable, so the list's item click listener never sees the footer row.
            ((ListView) listView).addFooterView(footer, null, false);
        } else {
            addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void updateFooter() {
        if (footer == null) {
            return;
        }
        footerText.setVisibility(emptyResult && !loading ? GONE : VISIBLE);
        footerText.setText(loading ? "加载中..." : !hasMore ? "没有更多了" : "点击加载更多");
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        this.loading = false;
        this.emptyResult = emptyResult;
        this.hasMore = hasMore;
        updateFooter();
    }
}
