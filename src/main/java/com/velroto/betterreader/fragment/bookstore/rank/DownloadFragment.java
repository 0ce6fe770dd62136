/*
 * Shows the "1/1-10" ranking list from RankingBookProtocol as DownloadBook rows inside a
 * pull-to-refresh view. getDataFromNet fills rankLists, getServerStatus checks it through
 * checkedServerData, and createSucessView builds a headed ListView inside a PullToRefreshView.
 * Pulling down runs GetDataTask, which refetches on a worker thread and refills the same list on
 * the UI thread before closing the refresh. onAttach creates protocol, so it has to precede any
 * fetch.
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

public class DownloadFragment extends BaseFragment {

	/**
	 * Filled by getDataFromNet before createSucessView, then reused by every refresh.
	 */
	private List<DownloadBook> rankLists;
	private PullToRefreshView toRefreshView;
	private DownLoadAdapter loadAdapter;
	private LinearLayout linearlayView;
	private RankingBookProtocol protocol;

	@Override
	public View createSucessView() {
		// 由文件找到View对象
		ListView lv_rank = (ListView) View.inflate(ViewUtils.getContext(),
				R.layout.holder_rank, null);

		// Added before setAdapter, which older Android versions require; the header sits at
		// position 0.
		View headerView = LayoutInflater.from(ViewUtils.getContext()).inflate(
				R.layout.headerview, null);
		lv_rank.addHeaderView(headerView);

		toRefreshView = new PullToRefreshView(ViewUtils.getContext());
		setOnRefreshedListener();

		// Gives the adapter the list that GetDataTask later refills in place.
		loadAdapter = new DownLoadAdapter(rankLists);
		lv_rank.setAdapter(loadAdapter);

		// The list lives inside the refresh wrapper, and the wrapper is returned.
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
						// Each pull creates a new task, because one AsyncTask executes only once.
						new GetDataTask().execute();
					}

					// Pull-up has no action.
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
		// protocol must exist before getDataFromNet or GetDataTask uses it.
		protocol = new RankingBookProtocol();
	}

	@Override
	public void getDataFromNet() {

		// Replaces rankLists with the list the protocol returns.
		rankLists = protocol.getJsonFromNet("1/1-10");
	}

	@Override
	public StateChangeView.ServerState getServerStatus() {
		// Screen state is judged from rankLists alone.
		return checkedServerData(rankLists);
	}

	private class DownLoadAdapter extends
			NoLoadDataAdapter<DownloadBook> {
		public DownLoadAdapter(List<DownloadBook> rankLists) {
			super(rankLists);
		}

		@Override
		public BaseHolder<DownloadBook> getHolder() {
			return new RankingHolder();
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Holds the worker thread's result for onPostExecute, since the result type is Void.
		 */
		private List<DownloadBook> rankNewLists;

		@Override
		protected Void doInBackground(Void... params) {
			// Repeats the initial request argument.
			rankNewLists = protocol.getJsonFromNet("1/1-10");
			return null;
		}

		@Override
		protected void onPostExecute(Void params) {
			// Same list object refilled on the UI thread; a null fetch result would make addAll
			// throw.
			rankLists.clear();
			rankLists.addAll(rankNewLists);
			loadAdapter.notifyDataSetChanged();
			// Closes the pull-down refresh before updating the time label.
			toRefreshView.onPullDownRefreshComplete();
			setLastUpdateTime();
			super.onPostExecute(params);
		}

	}

}
