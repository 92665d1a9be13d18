// Stand-in for the PullToRefresh library's PullToRefreshListView: wraps a real ListView whose
// first row is the refresh bar (a header view, so data row n arrives at position n + 1 and
// parent.getItemAtPosition / parent.getAdapter().getItem see the right row, as in the library).
// Tapping the bar pulls down; the footer bar (when the mode allows) and scrolling to the end pull up.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView mHeader;
	private TextView mFooter;
	private boolean mFooterAdded;
	private boolean mLastItemVisible;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ListView list = getRefreshableView();
		mHeader = newBar(context);
		mHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				demandPullDown();
			}
		});
		list.addHeaderView(mHeader, null, false);
		mFooter = newBar(context);
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				demandPullUp();
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible) {
					demandPullUp();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
			}
		});
		updateLoadingViews();
	}

	private static TextView newBar(Context context) {
		TextView bar = new TextView(context);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		bar.setPadding(pad, pad, pad, pad);
		bar.setGravity(Gravity.CENTER);
		bar.setTextColor(0xFF888888);
		return bar;
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context);
		list.setId(android.R.id.list);
		return list;
	}

	@Override
	protected void updateLoadingViews() {
		if (mHeader == null) {
			return; // called before the bars exist
		}
		boolean refreshing = isRefreshing();
		mHeader.setText(refreshing ? "正在刷新..." : getMode().showHeaderLoadingLayout() ? "下拉刷新" : "");
		mFooter.setText(refreshing ? "正在加载..." : "上拉加载更多");
		boolean footer = getMode().showFooterLoadingLayout();
		if (footer && !mFooterAdded) {
			getRefreshableView().addFooterView(mFooter, null, false);
		} else if (!footer && mFooterAdded) {
			getRefreshableView().removeFooterView(mFooter);
		}
		mFooterAdded = footer;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
