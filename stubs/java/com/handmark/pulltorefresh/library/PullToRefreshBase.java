// Stand-in for the PullToRefresh library's PullToRefreshBase: a vertical LinearLayout holding the
// refreshable view. A pull is demanded with demandPullDown()/demandPullUp() (also called by the
// list's header and footer bars and by scrolling to the list's end); it calls the
// OnRefreshListener2, or the OnRefreshListener for either pull, once and stays refreshing until
// onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		public boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		public boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private boolean mRefreshing;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Called when the mode or the refreshing state changes, to update the bars. */
	protected abstract void updateLoadingViews();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
		updateLoadingViews();
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public final void setOnRefreshListener(final OnRefreshListener<T> listener) {
		mOnRefreshListener2 = new OnRefreshListener2<T>() {
			public void onPullDownToRefresh(PullToRefreshBase<T> refreshView) {
				listener.onRefresh(refreshView);
			}

			public void onPullUpToRefresh(PullToRefreshBase<T> refreshView) {
				listener.onRefresh(refreshView);
			}
		};
	}

	/** Same as a pull down: refreshes from the start. */
	public final void setRefreshing() {
		demandPullDown();
	}

	/** A pull down as the user would make it; ignored while refreshing or if the mode has no start. */
	public final boolean demandPullDown() {
		if (mRefreshing || !mMode.showHeaderLoadingLayout() || mOnRefreshListener2 == null) {
			return false;
		}
		mRefreshing = true;
		updateLoadingViews();
		mOnRefreshListener2.onPullDownToRefresh(this);
		return true;
	}

	/** A pull up as the user would make it; ignored while refreshing or if the mode has no end. */
	public final boolean demandPullUp() {
		if (mRefreshing || !mMode.showFooterLoadingLayout() || mOnRefreshListener2 == null) {
			return false;
		}
		mRefreshing = true;
		updateLoadingViews();
		mOnRefreshListener2.onPullUpToRefresh(this);
		return true;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		updateLoadingViews();
	}
}
