// Stand-in for the LoadMoreListView widget (com.costum.android.widget is not served here): a
// ListView that calls its OnLoadMoreListener when its last row comes into view, shows a progress
// footer while the load runs, and is ready for the next load after onLoadMoreComplete. It asks
// again only once the rows have changed or the end has left the view and come back, so a load that
// brings nothing does not repeat at every layout.
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mIsLoadingMore;
    private ProgressBar mProgressBar;
    /** Item count when the last load was asked for; -1 once the end has left the view. */
    private int mLoadAskedAtCount = -1;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The footer's frame has no height while its progress bar is gone.
        FrameLayout footer = new FrameLayout(context);
        mProgressBar = new ProgressBar(context);
        mProgressBar.setVisibility(View.GONE);
        footer.addView(mProgressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    /** Hides the progress footer; the end of the list reached again asks for the next load. */
    public void onLoadMoreComplete() {
        mIsLoadingMore = false;
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean atEnd = totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (!atEnd) {
            mLoadAskedAtCount = -1;
        } else if (mOnLoadMoreListener != null && !mIsLoadingMore && totalItemCount != mLoadAskedAtCount) {
            mLoadAskedAtCount = totalItemCount;
            mIsLoadingMore = true;
            mProgressBar.setVisibility(View.VISIBLE);
            mOnLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
