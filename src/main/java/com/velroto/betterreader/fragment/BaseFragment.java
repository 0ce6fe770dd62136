/*
 * Base for screens whose content depends on a load state. onCreateView builds one StateChangeView
 * per fragment instance, wires its success view, state query and data load to the three abstract
 * methods, and returns its root; later calls reuse that same root. checkedServerData turns a
 * result list into a state: null gives ERROR_SERVER, an empty list gives EMPTY_SERVER, and
 * anything else gives SUCESS_SERVER.
 */
package com.velroto.betterreader.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velroto.betterreader.ui.StateChangeView;
import com.velroto.betterreader.utils.BitmapHelper;
import com.velroto.betterreader.utils.ViewUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public abstract class BaseFragment extends Fragment {

	/**
	 * Refreshed from BitmapHelper on every onCreateView, so it is null until the first view is
	 * built.
	 */
	public BitmapUtils bitmapUtils;

	private StateChangeView changeView;
	
	private View fragmentView;	//保存fragment根节点的view

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initStateChangeView();	//保证视图的一致性
		bitmapUtils = BitmapHelper.getBitmapUtils();

		return fragmentView;
	}
	/**
	 * 初始化根布局
	 */
	private void initStateChangeView() {	
		if (changeView == null) {  
			changeView = new StateChangeView() {  
				@Override
				public View getSucessView() {
					return BaseFragment.this.createSucessView();
				}

				@Override
				protected ServerState getServerState() {

					return BaseFragment.this.getServerStatus();
				}

				@Override
				public void getData() {
					BaseFragment.this.getDataFromNet();

				}

			};
			fragmentView = changeView.initView();
		} else {
			// The cached root may still be attached to the container of an earlier view, and
			// Android refuses to add a View that already has a parent.
			ViewUtils.removeParentView(fragmentView);
		}

	}

	/**
	 * 根据网络状态和请求状态改变状态栏
	 */
	public void changePagerStatus() {
		if (changeView != null) {
			changeView.changePagerState();
		}
	}

	public abstract View createSucessView();

	public abstract void getDataFromNet();

	public abstract StateChangeView.ServerState getServerStatus(); //服务器返回的信息

	/**
	 * 判断服务器返回值状态，更新状态栏
	 * @param appInfos
	 * @return
	 */
	public StateChangeView.ServerState checkedServerData(List<?> appInfos) {

		if (appInfos == null) {
			return StateChangeView.ServerState.ERROR_SERVER;
		}
		if (appInfos.size() == 0) {
			return StateChangeView.ServerState.EMPTY_SERVER;
		} else {
			return StateChangeView.ServerState.SUCESS_SERVER;
		}
	}

}
