/*
 * Base class for a page that switches among loading, empty, error and content views stacked in one
 * FrameLayout. initView inflates the frame and adds the three state views, then starts
 * changePagerState. That method shows the loading view at once, runs the subclass's getData and
 * getServerState on a pool thread, and posts the resulting state back to the UI thread.
 * showFragmentPager reads the state on every call and sets which view is visible; the content view
 * is built from getSucessView only on the first success. The current state lives in a static
 * field, so all instances share it.
 */
package com.velroto.betterreader.ui;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.velroto.betterreader.R;
import com.velroto.betterreader.utils.ThreadManager;
import com.velroto.betterreader.utils.ViewUtils;

public abstract class StateChangeView {
	// 未知
	public static final int PAGER_STATE_UNKOWNED = 0;
	// 加载中
	public static final int PAGER_STATE_LOADING = 1;
	// 数据加载成功
	public static final int PAGER_STATE_SUCESS = 2;
	// 数据为空
	public static final int PAGER_STATE_EMPTY = 3;
	// 服务器链接错误
	public static final int PAGER_STATE_ERROR = 4;
	// 当前页面的状态
	public static int curPagerState = PAGER_STATE_UNKOWNED;

	// 代表服务器访问状态的枚举类型
	public enum ServerState {
		/**
		 * Each value carries the page-state code it switches to; there is no value for the unknown
		 * or loading states, which only this class sets.
		 */
		EMPTY_SERVER(PAGER_STATE_EMPTY), SUCESS_SERVER(PAGER_STATE_SUCESS), ERROR_SERVER(PAGER_STATE_ERROR);

		private int value;

		ServerState(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/** 状态页面的view **/
	public View frameView;
	/** 创建加载中的页面～ **/
	public View loadingView;
	/** 空的页面部分 **/
	public View emptyView;
	/** 网络异常部分 **/
	public View errorView;
	/** 成功页面数据 **/
	public View sucessView;
	/** 显示到屏幕上的FrameLayout **/
	public FrameLayout frameLayout;
	/** 重新加载 **/
	public Button btnReload;


	/**
	 * 初始化整个状态页面显示
	 */
	public View initView() {
		frameView = View.inflate(ViewUtils.getContext(), R.layout.fragment_state, null);
		System.out.println("状态页面初始化。。。");
		// EMPTY is shown only briefly: initFrameView displays it, and then initData replaces it
		// with LOADING.
		curPagerState = PAGER_STATE_EMPTY;
		frameLayout = (FrameLayout) frameView.findViewById(R.id.frameState);

		// 页面显示
		initFrameView();
		// 页面所需要的数据
		initData();
		return frameView;
	}

	public void initData() {
		changePagerState();
	}

	/**
	 * 页面显示
	 */
	public void initFrameView() {

		// 创建加载中的页面～
		loadingView = createLoadingView();
		if (loadingView != null) {
			frameLayout.addView(loadingView);
		}
		// 空的页面部分
		emptyView = createEmptyView();
		if (emptyView != null) {
			frameLayout.addView(emptyView);
		}
		// 网络异常部分
		errorView = createErrorView();
		if (errorView != null) {
			frameLayout.addView(errorView);
		}
		showFragmentPager();
	}

	/**
	 * 获取页面所需要的数据 及根据访问结果改变页面状态
	 */
	public void changePagerState() {
		// 首先需要异步加载数据
		curPagerState = PAGER_STATE_LOADING;
		ThreadManager.getInstance().createBigPool().execute(new Runnable() {

			@Override
			public void run() {
				getData();
				// getServerState must not return null, because its value is read on the UI thread.
				final ServerState result = getServerState();
				// With no context the result is dropped, and the page stays in the loading state.
				if (ViewUtils.getContext() != null) {
					ViewUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							curPagerState = result.getValue();
							System.out.println("curPagerState" + curPagerState);
							showFragmentPager();
						}
					});
				}
			}
		});
		// This runs right after the task is queued, so the loading view appears before the
		// background work ends.
		showFragmentPager();
	}

	/** 展示视图--很重要的部分 --根据不同的情况展示视图 **/
	public void showFragmentPager() {
		if (emptyView != null) {
			emptyView.setVisibility(
					(curPagerState == PAGER_STATE_EMPTY) ? View.VISIBLE : View.INVISIBLE);
		}
		if (loadingView != null) {
			loadingView.setVisibility((curPagerState == PAGER_STATE_UNKOWNED
					|| curPagerState == PAGER_STATE_LOADING) ? View.VISIBLE
							: View.INVISIBLE);
		}
		if (errorView != null) {
			errorView.setVisibility(
					(curPagerState == PAGER_STATE_ERROR) ? View.VISIBLE : View.INVISIBLE);
		}
		if (curPagerState == PAGER_STATE_SUCESS) {
			// 代表数据加载成功 所以首先要创建数据视图～也就是子类中的
			if (sucessView == null) {
				sucessView = getSucessView();
				// The first success removes the loading, empty and error views from the frame and
				// leaves only the content view; later calls reuse it and only change its
				// visibility.
				frameLayout.removeAllViews();
				frameLayout.addView(sucessView);
			}
			sucessView.setVisibility(View.VISIBLE);
		} else {
			// 不需要显示数据 成功的布局
			if (sucessView != null) {
				sucessView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/***************************** private方法 ***************************/
	/** 创建加载中的页面～ **/
	private View createLoadingView() {
		return View.inflate(ViewUtils.getContext(), R.layout.pager_state_loading, null);
	}

	/** 创建空的页面部分 **/
	private View createEmptyView() {
		return View.inflate(ViewUtils.getContext(), R.layout.pager_state_empty, null);
	}

	/** 创建重新加载页面 **/
	private View createErrorView() {

		View errorView = View.inflate(ViewUtils.getContext(), R.layout.pager_state_error, null);
		btnReload = (Button) errorView.findViewById(R.id.btnReload);
		// This only registers the reload click; each press reruns changePagerState and the whole
		// load.
		reloadDataFromNet();

		return errorView;
	}

	/** 点击重新加载后网络重新从网络获取数据 **/
	private void reloadDataFromNet() {
		btnReload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changePagerState();
			}
		});
	}

	/******************************子类初始化数据***********************/
	/** 创建页面所需要的数据， 方便定制不同的样式 **/
	public abstract void getData();

	/** 判断服务器上数据状态 **/
	protected abstract ServerState getServerState();

	public abstract View getSucessView();

}
