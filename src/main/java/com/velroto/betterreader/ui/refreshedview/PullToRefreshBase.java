/*
 * A vertical layout with a collapsible header above a refreshable content view supplied by
 * subclasses. While the content reports it is at the top, a downward drag past the touch slop is
 * intercepted, and onTouchEvent grows the header in proportion to the drag through onPull. The
 * State field follows the pull. Releasing in RELEASE_TO_REFRESH switches to REFRESHING, pins the
 * header open and calls the listener. The header stays open, and touches pass through, until
 * onPullDownRefreshComplete resets it.
 */
package com.velroto.betterreader.ui.refreshedview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新基类：竖直 LinearLayout，顶部是提示头，下面是可刷新的 View。
 * 内容在顶部时向下拖动超过提示头高度，松手即刷新；onPullDownRefreshComplete 收起提示头。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements ILoadingLayout {

	protected T mRefreshableView;
	private LinearLayout mHeader;
	private TextView mHintText;
	private TextView mTimeText;
	private int mHeaderHeight;
	private int mTouchSlop;
	private float mDownY;
	private State mState = State.NONE;
	private OnRefreshListener<T> mRefreshListener;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Full header height of 60 dp in pixels; it is also the unit of pull distance.
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = new LinearLayout(context);
		mHeader.setOrientation(VERTICAL);
		mHeader.setGravity(Gravity.CENTER);
		mHintText = new TextView(context);
		mTimeText = new TextView(context);
		mTimeText.setTextSize(12);
		mHeader.addView(mHintText);
		mHeader.addView(mTimeText);
		// Starts at zero height, so the header is hidden until pulled.
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Called during the base constructor, before the subclass's own field initialisers run; a
		// null result adds no view here.
		mRefreshableView = createRefreshableView(context, attrs);
		if (mRefreshableView != null) {
			addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		setState(State.RESET);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容是否已在顶部，可以下拉 */
	protected abstract boolean isReadyForPullDown();

	/** 上拉加载未使用 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mTimeText.setText("上次更新：" + label);
	}

	public void onPullDownRefreshComplete() {
		setState(State.RESET);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mState == State.REFRESHING) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Takes the gesture only for a downward move beyond the slop while the content is at
			// its top; the mDownY stored on DOWN is later used by onTouchEvent.
			return ev.getY() - mDownY > mTouchSlop && isReadyForPullDown();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Claims the gesture only if a pull can start; returning false on DOWN means the rest
			// of this gesture is not delivered here.
			return mState != State.REFRESHING && isReadyForPullDown();
		case MotionEvent.ACTION_MOVE:
			if (mState != State.REFRESHING) {
				// The drag is halved, then measured in header heights: with a 180 px header, a 240
				// px drag gives 0.67 and a 360 px drag gives 1.0, the release threshold.
				onPull(Math.max(0, ev.getY() - mDownY) / 2 / mHeaderHeight);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing short of the threshold collapses the header; releasing during a refresh
			// leaves it open.
			if (mState == State.RELEASE_TO_REFRESH) {
				setState(State.REFRESHING);
				if (mRefreshListener != null) {
					mRefreshListener.onPullDownToRefresh(this);
				}
			} else if (mState != State.REFRESHING) {
				setState(State.RESET);
			}
			break;
		}
		return true;
	}

	@Override
	public int getContentSize() {
		return mHeaderHeight;
	}

	@Override
	public State getState() {
		return mState;
	}

	/** scaleOfLayout：下拉距离与提示头高度之比 */
	@Override
	public void onPull(float scaleOfLayout) {
		setHeaderHeight((int) (scaleOfLayout * mHeaderHeight));
		setState(scaleOfLayout >= 1 ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
	}

	@Override
	public void setState(State state) {
		mState = state;
		switch (state) {
		case RELEASE_TO_REFRESH:
			mHintText.setText("松开刷新");
			break;
		case REFRESHING:
			mHintText.setText("正在刷新…");
			// Holds the header at full height for the whole refresh.
			setHeaderHeight(mHeaderHeight);
			break;
		case RESET:
			setHeaderHeight(0);
			// fall through
		default:
			mHintText.setText("下拉刷新");
			break;
		}
	}

	private void setHeaderHeight(int height) {
		// Relies on the layout params set when the header was added in the constructor.
		mHeader.getLayoutParams().height = height;
		mHeader.requestLayout();
	}

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}
