/*
 * A ListView with a pull-down header and a load-more footer. onTouchEvent follows a drag that
 * begins at the top, maps the finger distance to header padding and moves mState through DONE,
 * PULL_TO_REFRESH and RELEASE_TO_REFRESH. Releasing in the last state switches to REFRESHING and
 * calls onRefresh; changeHeaderViewByState redraws the arrow, spinner, tip and padding for each
 * state. The footer runs loadMore when tapped or when scrolling stops at the last row, gated by
 * mCanLoadMore and mLoadingMore. Callers must end each cycle with onRefreshComplete or
 * onLoadMoreComplete, since nothing else resets these states.
 */
package cn.cydalin.client.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cydalin.client.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、滑到底部（或点击底部）加载更多的ListView。
 * 头部(pull_to_refresh_head)是第0项，所以条目的position比数据下标大1。
 */
public class DropDownListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * Header states; REFRESHING blocks new pulls and load-more until onRefreshComplete sets DONE.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** 手指移动距离与头部露出距离之比 */
	private static final int RATIO = 3;

	private View mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mHeadProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	private int mHeadHeight;

	private View mFootView;
	private ProgressBar mFootProgressBar;
	private TextView mFootTextView;

	private int mState = DONE;
	private boolean mRecording;
	private int mStartY;
	private boolean mCanLoadMore = true;
	private boolean mLoadingMore;
	/** 下拉是加载更早的记录（聊天）而不是刷新 */
	private boolean mLoadEarlier;

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeadView = inflater.inflate(R.layout.pull_to_refresh_head, this, false);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mHeadProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		// Measured once up front, so mHeadHeight is known before layout and the header can start
		// hidden with top padding -mHeadHeight.
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadHeight = mHeadView.getMeasuredHeight();
		// Added as an unselectable header with no data; it takes position 0.
		addHeaderView(mHeadView, null, false);

		mFootView = inflater.inflate(R.layout.pull_to_refresh_load_more, this, false);
		mFootProgressBar = (ProgressBar) mFootView.findViewById(R.id.pull_to_refresh_progress);
		mFootTextView = (TextView) mFootView.findViewById(R.id.progress_text);
		mFootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		// The footer is unselectable too, and loadMore decides whether a tap on it does anything.
		addFooterView(mFootView, null, false);

		setOnScrollListener(this);
		changeHeaderViewByState();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	/** 下拉的提示改为“加载更早的消息” */
	public void setTextLoadEarlier(boolean loadEarlier) {
		mLoadEarlier = loadEarlier;
	}

	/** 显示正在刷新（不回调onRefresh），用于首次加载 */
	public void showReflesting() {
		mState = REFRESHING;
		changeHeaderViewByState();
	}

	/** 刷新结束：收起头部，记下更新时间 */
	public void onRefreshComplete() {
		mState = DONE;
		mLastUpdatedTextView.setText(getResources().getString(R.string.p2refresh_refresh_lasttime)
				+ new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date()));
		changeHeaderViewByState();
	}

	/** 加载更多结束，底部恢复成可点击 */
	public void onLoadMoreComplete() {
		mLoadingMore = false;
		mFootProgressBar.setVisibility(GONE);
		mFootTextView.setText(R.string.p2refresh_end_click_load_more);
	}

	/** 打开时若底部已被移除就加回来 */
	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		// The count check keeps the footer from being added a second time when load-more was never
		// turned off.
		if (canLoadMore && getFooterViewsCount() == 0) {
			addFooterView(mFootView, null, false);
		}
	}

	/** 移除底部的加载更多 */
	public void removeLoadMore() {
		removeFooterView(mFootView);
	}

	private void loadMore() {
		// Each guard blocks one case: load-more turned off, a load already running (a scroll stop
		// and a tap can both fire), a pull refresh in progress, or no listener set.
		if (mCanLoadMore && !mLoadingMore && mState != REFRESHING && mLoadMoreListener != null) {
			mLoadingMore = true;
			mFootProgressBar.setVisibility(VISIBLE);
			mFootTextView.setText(R.string.p2refresh_doing_end_refresh);
			mLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在最后一项（底部）时自动加载
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/** 在顶部下拉：拉过头部高度松开就刷新，不够就收回 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshListener != null) {
			int y = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Recording begins on the first DOWN or MOVE seen while the top row is visible, so
				// a drag that scrolls back to the top starts measuring from that point.
				if (!mRecording && getFirstVisiblePosition() == 0) {
					mRecording = true;
					mStartY = y;
				}
				if (mRecording && mState != REFRESHING) {
					// With RATIO 3 and a 60 px header, a 120 px drag gives offset 40
					// (PULL_TO_REFRESH, padding -20), and a 240 px drag gives 80
					// (RELEASE_TO_REFRESH, header pulled 20 px past its height).
					int offset = (y - mStartY) / RATIO;
					int state = offset <= 0 ? DONE : offset < mHeadHeight ? PULL_TO_REFRESH : RELEASE_TO_REFRESH;
					if (state != mState) {
						mState = state;
						changeHeaderViewByState();
					}
					// Padding follows the finger only while pulling; DONE hides the header through
					// the -mHeadHeight padding in changeHeaderViewByState.
					if (mState != DONE) {
						mHeadView.setPadding(0, offset - mHeadHeight, 0, 0);
						// Keeps the list pinned at its top row while the header grows.
						setSelection(0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Releasing short of the threshold snaps the header back; REFRESHING then lasts
				// until onRefreshComplete.
				if (mState == RELEASE_TO_REFRESH) {
					mState = REFRESHING;
					changeHeaderViewByState();
					mRefreshListener.onRefresh();
				} else if (mState == PULL_TO_REFRESH) {
					mState = DONE;
					changeHeaderViewByState();
				}
				mRecording = false;
				break;
			}
		}
		// Every event also goes on to ListView, so ordinary scrolling continues during a pull.
		return super.onTouchEvent(event);
	}

	private void changeHeaderViewByState() {
		boolean refreshing = mState == REFRESHING;
		mArrowImageView.setVisibility(refreshing ? GONE : VISIBLE);
		mHeadProgressBar.setVisibility(refreshing ? VISIBLE : GONE);
		// The arrow is turned 180 degrees only once the pull passes the release threshold.
		mArrowImageView.setRotation(mState == RELEASE_TO_REFRESH ? 180 : 0);
		switch (mState) {
		case RELEASE_TO_REFRESH:
			mTipsTextView.setText(mLoadEarlier ? R.string.p2refresh_release_load_earlier
					: R.string.p2refresh_release_refresh);
			break;
		case REFRESHING:
			// Padding 0 shows exactly the header height while the refresh runs.
			mHeadView.setPadding(0, 0, 0, 0);
			mTipsTextView.setText(mLoadEarlier ? R.string.p2refresh_doing_end_refresh
					: R.string.p2refresh_doing_head_refresh);
			break;
		case PULL_TO_REFRESH:
			mTipsTextView.setText(mLoadEarlier ? R.string.p2refresh_head_load_more
					: R.string.p2refresh_pull_to_refresh);
			break;
		default:
			mHeadView.setPadding(0, -mHeadHeight, 0, 0);
			mTipsTextView.setText(mLoadEarlier ? R.string.p2refresh_head_load_more
					: R.string.p2refresh_pull_to_refresh);
		}
	}
}
