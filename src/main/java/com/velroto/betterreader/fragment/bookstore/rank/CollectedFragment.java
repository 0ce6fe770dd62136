/*
 * Shows one ranking list of DownloadBook items with pull-down refresh. getDataFromNet asks
 * RankingBookProtocol for the "3/1-10" list, getServerStatus judges it through checkedServerData,
 * and createSucessView puts a ListView with a header into a PullToRefreshView. A pull-down runs
 * GetDataTask, which repeats the same fetch on a worker thread and refills the shared list on the
 * UI thread. onAttach must run first, since it creates protocol.
 */
package com.velroto.betterreader.fragment.bookstore.rank;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velroto.betterreader.R;
import com.velroto.betterreader.adapter.NoLoadDataAdapter;
import com.velroto.betterreader.entity.rankingbook.DownloadBook;
import com.velroto.betterreader.fragment.BaseFragment;
import com.velroto.betterreader.holder.BaseHolder;
import com.velroto.betterreader.holder.bookstore.RankingHolder;
import com.velroto.betterreader.net.RankingBookProtocol;
import com.velroto.betterreader.ui.StateChangeView;
import com.velroto.betterreader.ui.refreshedview.PullToRefreshBase;
import com.velroto.betterreader.ui.refreshedview.PullToRefreshView;
import com.velroto.betterreader.utils.DateUtils;
import com.velroto.betterreader.utils.ViewUtils;

import java.util.List;

public class CollectedFragment extends BaseFragment {

	/**
	 * Shared by the adapter and GetDataTask; it must be filled by getDataFromNet before
	 * createSucessView runs.
	 */
	private List<DownloadBook> rankLists;
	private PullToRefreshView toRefreshView;
	private DownLoadAdapter loadAdapter;
	private LinearLayout linearlayView;
	private RankingBookProtocol protocol;

	@Override
	public View createSucessView() {
		// The inflated root must be a ListView, or the cast fails.
		ListView lv_rank = (ListView) View.inflate(ViewUtils.getContext(),
				R.layout.holder_rank, null);

		View headerView = LayoutInflater.from(ViewUtils.getContext()).inflate(
				R.layout.headerview, null);
		// Added before setAdapter, as older Android versions require; the header occupies position
		// 0.
		lv_rank.addHeaderView(headerView);

		toRefreshView = new PullToRefreshView(ViewUtils.getContext());
		setOnRefreshedListener();


		// The adapter receives the same list object that GetDataTask later clears and refills.
		loadAdapter = new DownLoadAdapter(rankLists);
		lv_rank.setAdapter(loadAdapter);

		// The ListView becomes the content of the refresh wrapper, and the wrapper is what gets
		// returned.
		linearlayView = toRefreshView.getRefreshableView();
		linearlayView.addView(lv_rank);

		setLastUpdateTime();
		return toRefreshView;
	}

	private void setOnRefreshedListener() {
		toRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<LinearLayout>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<LinearLayout> refreshView) {
						// A fresh task per pull, since an AsyncTask instance runs only once.
						new GetDataTask().execute();
					}

					// Pull-up is left without an action.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<LinearLayout> refreshView) {

					}

				});
	}

	private void setLastUpdateTime() {
		String text = DateUtils.formatDateTime();
		toRefreshView.setLastUpdatedLabel(text);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// protocol has to exist before getDataFromNet or a refresh uses it.
		protocol = new RankingBookProtocol();
	}

	@Override
	public void getDataFromNet() {
		rankLists = protocol.getJsonFromNet("3/1-10");
	}

	@Override
	public StateChangeView.ServerState getServerStatus() {
		// Screen state depends only on rankLists as left by getDataFromNet.
		return checkedServerData(rankLists);
	}

	private class DownLoadAdapter extends NoLoadDataAdapter<DownloadBook> {
		public DownLoadAdapter(List<DownloadBook> listData) {
			super(listData);
		}

		@Override
		public BaseHolder<DownloadBook> getHolder() {
			return new RankingHolder();
		}
	}

	/**
	 * The list is fetched in doInBackground. The refill, the adapter notification, the end of the
	 * refresh and the label update run in onPostExecute, on the UI thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Written by doInBackground on the worker thread and read in onPostExecute, because the
		 * task's result type is Void.
		 */
		private List<DownloadBook> rankNewLists;

		@Override
		protected Void doInBackground(Void... params) {
			// Uses the same argument as getDataFromNet, so a refresh reloads the same list.
			rankNewLists = protocol
					.getJsonFromNet("3/1-10");
			return null;
		}

		@Override
		protected void onPostExecute(Void params) {
			// Refills in place; a null fetch result would make addAll throw.
			rankLists.clear();
			rankLists.addAll(rankNewLists);
			loadAdapter.notifyDataSetChanged();
			toRefreshView.onPullDownRefreshComplete();
			setLastUpdateTime();
			super.onPostExecute(params);
		}

	}

}
