/*
 * Shows the "2/1-10" ranking list from RankingBookProtocol as DownloadBook rows with pull-down
 * refresh. getDataFromNet fills rankLists, getServerStatus hands it to checkedServerData, and
 * createSucessView puts a headed ListView into a PullToRefreshView. A pull-down starts
 * GetDataTask, which fetches again on a worker thread, then refills rankLists and resets the
 * refresh on the UI thread. protocol comes from onAttach, so that must run before any fetch.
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

public class PreviewFragment extends BaseFragment {

	/**
	 * Needs to be non-null before createSucessView; later refreshes reuse this same object.
	 */
	private List<DownloadBook> rankLists;
	private PullToRefreshView toRefreshView;
	private DownLoadAdapter loadAdapter;
	private LinearLayout linearlayView;
	private RankingBookProtocol protocol;

	@Override
	public View createSucessView() {
		
		// The root of R.layout.holder_rank must be a ListView for this cast.
		ListView lv_rank = (ListView) View.inflate(ViewUtils.getContext(),
				R.layout.holder_rank, null);

		View headerView = LayoutInflater.from(ViewUtils.getContext()).inflate(
				R.layout.headerview, null);
		// The header precedes setAdapter, as older Android versions require, and takes position 0.
		lv_rank.addHeaderView(headerView);

		toRefreshView = new PullToRefreshView(ViewUtils.getContext());
		setOnRefreshedListener();


		// The adapter gets the list object that refreshes clear and refill.
		loadAdapter = new DownLoadAdapter(rankLists);
		lv_rank.setAdapter(loadAdapter);

		// The ListView becomes the refresh wrapper's content; the wrapper is the returned view.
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
						// A new task per pull, because an AsyncTask runs only once.
						new GetDataTask().execute();
					}

					// Nothing happens on pull-up.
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
		// protocol is needed by getDataFromNet and GetDataTask.
		protocol = new RankingBookProtocol();
	}

	@Override
	public void getDataFromNet() {
		// Assigns the list returned by the protocol.
		rankLists = protocol.getJsonFromNet("2/1-10");
	}

	@Override
	public StateChangeView.ServerState getServerStatus() {
		// Screen state rests on rankLists alone.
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

	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Passes the result from doInBackground to onPostExecute, since the task returns Void.
		 */
		private List<DownloadBook> rankNewLists;

		@Override
		protected Void doInBackground(Void... params) {
			// Same argument as getDataFromNet.
			rankNewLists = protocol.getJsonFromNet("2/1-10");
			return null;
		}

		@Override
		protected void onPostExecute(Void params) {
			// Refill in place on the UI thread; a null result would make addAll throw.
			rankLists.clear();
			rankLists.addAll(rankNewLists);
			loadAdapter.notifyDataSetChanged();
			// Ends the pull-down refresh, then stamps the time.
			toRefreshView.onPullDownRefreshComplete();
			setLastUpdateTime();
			super.onPostExecute(params);
		}

	}

}
