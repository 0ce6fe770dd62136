/*
 * Shows the "4/1-10" ranking list from RankingBookProtocol as DownloadBook rows with pull-down
 * refresh. getDataFromNet fills rankLists, getServerStatus judges it through checkedServerData,
 * and createSucessView wraps a headed ListView in a PullToRefreshView after logging every entry. A
 * pull-down runs GetDataTask, which fetches again on a worker thread, then refills rankLists on
 * the UI thread and resets the refresh. protocol is only set in onAttach, so that call must come
 * first.
 */
package com.velroto.betterreader.fragment.bookstore.rank;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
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

public class CommentFragment extends BaseFragment{

	private static final String TAG = "CommentFragment";

	/**
	 * One list object serves the adapter and every refresh; createSucessView needs it already
	 * non-null.
	 */
	private List<DownloadBook> rankLists;
	private PullToRefreshView toRefreshView;
	private DownLoadAdapter loadAdapter;
	private LinearLayout linearlayView;
	private RankingBookProtocol protocol;

	@Override
	public View createSucessView() {
		// A root view in R.layout.holder_rank that is not a ListView makes this cast throw.
		ListView lv_rank = (ListView) View.inflate(ViewUtils.getContext(),
				R.layout.holder_rank, null);
		View headerView = LayoutInflater.from(ViewUtils.getContext()).inflate(
				R.layout.headerview, null);
		// Header before adapter, the order older Android versions require; data rows start at
		// position 1.
		lv_rank.addHeaderView(headerView);

		toRefreshView = new PullToRefreshView(ViewUtils.getContext());
		setOnRefreshedListener();

		// The adapter is handed the very list that later refreshes clear and refill.
		loadAdapter = new DownLoadAdapter(rankLists);
		// Each entry is logged at error level with a fixed prefix; nothing is logged for an empty
		// list.
		for (int i = 0; i < rankLists.size(); i++) {
			Log.e(TAG, "看看" + rankLists.get(i).toString());
		}
		lv_rank.setAdapter(loadAdapter);

		// The refresh wrapper owns the list and is returned as the screen view.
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
						// New task on every pull, since an AsyncTask runs once.
						new GetDataTask().execute();
					}

					// Pulling up triggers nothing.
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
		// Must happen before getDataFromNet, which dereferences protocol.
		protocol = new RankingBookProtocol();
	}

	@Override
	public void getDataFromNet() {
		rankLists = protocol.getJsonFromNet("4/1-10");
	}

	@Override
	public StateChangeView.ServerState getServerStatus() {
		// The state comes from rankLists alone.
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
		 * Carries the fetched list from doInBackground to onPostExecute, as the task's result type
		 * is Void.
		 */
		private List<DownloadBook> rankNewLists;

		@Override
		protected Void doInBackground(Void... params) {
			// Same argument as the first load, so the refresh reloads that list.
			rankNewLists = protocol
					.getJsonFromNet("4/1-10");
			return null;
		}

		@Override
		protected void onPostExecute(Void params) {
			// Refilled in place on the UI thread; a null fetch result makes addAll throw.
			rankLists.clear();
			rankLists.addAll(rankNewLists);
			loadAdapter.notifyDataSetChanged();
			// Ends the pull-down refresh, then the label takes the current time.
			toRefreshView.onPullDownRefreshComplete();
			setLastUpdateTime();
			super.onPostExecute(params);
		}

	}
}
