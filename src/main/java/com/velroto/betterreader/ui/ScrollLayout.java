/*
 * A horizontal pager that lays its children side by side, one full width each, and scrolls between
 * them with a Scroller. A drag moves the content directly in onTouchEvent. On release, the fling
 * velocity or the nearest page picks a target, and snapToScreen animates there. It updates both
 * the instance and the static page index, redraws any bound PageControlView, and calls the two
 * listeners only when the page really changed. computeScroll drives the animation frame by frame,
 * and onLayout re-aligns to the current page once no animation runs.
 */
package com.velroto.betterreader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页容器：每个子 View（书架的一页 GridView）占满一屏，左右滑动后停在整页上
 */
public class ScrollLayout extends ViewGroup {
	/** 当前显示的页，与 getCurScreen() 保持一致 */
	public static int currentScreen;
	/**
	 * Threshold in pixels per second, since the tracker is read with computeCurrentVelocity(1000).
	 */
	private static final int SNAP_VELOCITY = 600;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int curScreen;
	private int touchSlop;
	/**
	 * downX anchors the slop test for intercepting; lastX is the previous x, so each MOVE scrolls
	 * by the change since the last event.
	 */
	private float downX, lastX;
	/**
	 * Once true, touches are taken from the children until the gesture ends with UP or CANCEL.
	 */
	private boolean dragging;
	private OnScreenChangeListener onScreenChangeListener;
	private OnScreenChangeListenerDataLoad onScreenChangeListenerDataLoad;
	/** 绑定的页码指示器（PageControlView.bindScrollViewGroup 设置） */
	PageControlView pageControl;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each page is forced to exactly this view's measured size, whatever its own layout
			// params ask for.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i spans i*width to (i+1)*width; with width 720, child 2 sits at 1440..2160.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Re-aligns only when idle, so a layout pass during a running snap does not cut the
		// animation short.
		if (scroller.isFinished()) {
			scrollTo(curScreen * width, 0);
		}
		if (pageControl != null) {
			pageControl.invalidate();
		}
	}

	public int getCurScreen() {
		return curScreen;
	}

	/** 直接跳到某页，不滚动动画 */
	public void setToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		scroller.forceFinished(true);
		setCurrentScreenIndex(whichScreen);
		scrollTo(whichScreen * getWidth(), 0);
	}

	public void setCurrentScreenIndex(int index) {
		curScreen = index;
		currentScreen = index;
		if (pageControl != null) {
			pageControl.invalidate();
		}
	}

	/** 滚动到某页并通知监听器 */
	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// Animation length equals the distance in milliseconds: from scrollX 300 to page 1 at
		// width 720, dx is 420 and it lasts 420 ms.
		int dx = whichScreen * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		// Computed before setCurrentScreenIndex overwrites curScreen, otherwise it would always be
		// false.
		boolean changed = whichScreen != curScreen;
		setCurrentScreenIndex(whichScreen);
		invalidate();
		if (changed) {
			if (onScreenChangeListener != null) {
				onScreenChangeListener.onScreenChange(whichScreen);
			}
			if (onScreenChangeListenerDataLoad != null) {
				onScreenChangeListenerDataLoad.onScreenChange(whichScreen);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastX = ev.getX();
			// A press during a running scroll is taken at once, so the user can catch a page
			// mid-animation.
			dragging = !scroller.isFinished();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Clamps between the first and last page; the outer max keeps maxX at 0 when there are
			// no children.
			int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
			scrollTo(Math.max(0, Math.min(maxX, getScrollX() + (int) (lastX - x))), 0);
			lastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocityX = velocityTracker.getXVelocity();
			// Positive velocity means the finger moved right, which goes back a page.
			if (velocityX > SNAP_VELOCITY && curScreen > 0) {
				snapToScreen(curScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && curScreen < getChildCount() - 1) {
				snapToScreen(curScreen + 1);
			} else {
				// Otherwise snaps to the nearest page: scrollX 1000 at width 720 gives
				// (1000+360)/720 = 1. max(1, width) avoids division by zero before layout.
				snapToScreen((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
			}
			// The tracker is released after each gesture and obtained again on the next event.
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		}
		return true;
	}

	public void setOnScreenChangeListener(OnScreenChangeListener listener) {
		onScreenChangeListener = listener;
	}

	public void setOnScreenChangeListenerDataLoad(OnScreenChangeListenerDataLoad listener) {
		onScreenChangeListenerDataLoad = listener;
	}

	public interface OnScreenChangeListener {
		void onScreenChange(int currentIndex);
	}

	public interface OnScreenChangeListenerDataLoad {
		void onScreenChange(int currentIndex);
	}
}
