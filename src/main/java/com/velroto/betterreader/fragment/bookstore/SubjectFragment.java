/*
 * Builds the subject book list screen. getDataFromNet loads a list of SubjectBook through
 * SubjectBookProtocol, getServerStatus passes that list to checkedServerData, and createSucessView
 * wraps a ListView showing it in a pull-to-refresh container. A pull-down starts GetDataTask,
 * which fetches again off the UI thread, then refills the same list object in place, notifies the
 * adapter and closes the refresh. protocol is created in onAttach, so onAttach must run before
 * either fetch.
 */
package com.velroto.betterreader.fragment.bookstore;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velroto.betterreader.R;
import com.velroto.betterreader.adapter.NoLoadDataAdapter;
import com.velroto.betterreader.entity.SubjectBook;
import com.velroto.betterreader.fragment.BaseFragment;
import com.velroto.betterreader.holder.BaseHolder;
import com.velroto.betterreader.holder.bookstore.SubjectHolder;
import com.velroto.betterreader.net.SubjectBookProtocol;
import com.velroto.betterreader.ui.StateChangeView;
import com.velroto.betterreader.ui.refreshedview.PullToRefreshBase;
import com.velroto.betterreader.ui.refreshedview.PullToRefreshView;
import com.velroto.betterreader.utils.DateUtils;
import com.velroto.betterreader.utils.ViewUtils;

import java.util.List;

public class SubjectFragment extends BaseFragment {
	private static final String TAG = "SubjectFragment";
	/**
	 * Set by getDataFromNet and later cleared and refilled by GetDataTask; createSucessView calls
	 * size() on it, so it must be non-null by then.
	 */
	private List<SubjectBook> subjectList;
	private PullToRefreshView toRefreshView;
	private ListView lv_subject;
	private LinearLayout linearlayView;
	private SubjectBookProtocol protocol;
	private SubjectAdapter subjectAdapter;

	@Override
	public View createSucessView() {
		// The root of R.layout.holder_subject must be a ListView, or this cast throws
		// ClassCastException.
		ListView lv_subject = (ListView) View.inflate(ViewUtils.getContext(),
				R.layout.holder_subject, null);

		View headerView = LayoutInflater.from(ViewUtils.getContext()).inflate(
				R.layout.headerview, null);
		// The header is added before setAdapter, which older Android versions require; it takes
		// list position 0, so data rows start at position 1.
		lv_subject.addHeaderView(headerView);

		System.out.println("ViewUtils.getContext()"
				+ ViewUtils.getContext().toString());
		toRefreshView = new PullToRefreshView(ViewUtils.getContext());
		// Must come after toRefreshView is assigned, because setOnRefreshedListener dereferences
		// it.
		setOnRefreshedListener();

		subjectAdapter = new SubjectAdapter(subjectList);
		// Logs every fetched item at error level under TAG; an empty list logs nothing.
		for (int i = 0; i < subjectList.size(); i++) {
			Log.e(TAG, subjectList.get(i).toString());
		}
		lv_subject.setAdapter(subjectAdapter);

		// The list goes into the LinearLayout that PullToRefreshView exposes as its content, and
		// the wrapper, not the list, is returned as the screen's view.
		linearlayView = toRefreshView.getRefreshableView();
		linearlayView.addView(lv_subject);
		linearlayView.setVerticalScrollBarEnabled(false);
		// Stamps the label once at creation so a time shows before the first pull.
		setLastUpdateTime();
		return toRefreshView;
	}

	private void setOnRefreshedListener() {
		toRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<LinearLayout>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<LinearLayout> refreshView) {
						// Each pull-down starts a new task instance, because an AsyncTask can be
						// executed only once.
						new GetDataTask().execute();
					}

					// Pulling up does nothing; only pull-down reloads.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<LinearLayout> refreshView) {
					}

				});
	}

	// 设置刷新的时间
	private void setLastUpdateTime() {
		// 得到格式化后的刷新时间
		String text = DateUtils.formatDateTime();
		toRefreshView.setLastUpdatedLabel(text);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		protocol = new SubjectBookProtocol();
	}

	@Override
	public void getDataFromNet() {
		// Assigns a new list object, so it has to run before createSucessView hands subjectList to
		// the adapter.
		subjectList = protocol.getJsonFromNet("0-10");
	}

	@Override
	public StateChangeView.ServerState getServerStatus() {
		return checkedServerData(subjectList);
	}

	private class SubjectAdapter extends NoLoadDataAdapter<SubjectBook> {

		public SubjectAdapter(List<SubjectBook> listData) {
			super(listData);
		}

		@Override
		public BaseHolder<SubjectBook> getHolder() {
			return new SubjectHolder();
		}
	}

	/**
	 * doInBackground returns the fetched list, and AsyncTask passes it to onPostExecute as its
	 * argument, so no extra field is needed.
	 */
	private class GetDataTask extends AsyncTask<Void, List<SubjectBook>, List<SubjectBook>> {

		@Override
		protected List<SubjectBook> doInBackground(Void... params) {
			// The refresh asks for the same range as the first load.
			List<SubjectBook> subjectNewList = protocol.getJsonFromNet("0-10");
			return subjectNewList;
		}

		// 在doInBackground方法执行结束之后在运行，并且运行在UI线程当中 可以对UI空间进行设置
		@Override
		protected void onPostExecute(List<SubjectBook> subjectNewList) {
			// The list object given to the adapter is cleared and refilled rather than replaced,
			// on the UI thread; a null fetch result makes addAll throw.
			subjectList.clear();
			subjectList.addAll(subjectNewList);
			subjectAdapter.notifyDataSetChanged();
			// Marks the pull-down refresh as finished, then the label gets the new time.
			toRefreshView.onPullDownRefreshComplete();
			setLastUpdateTime();
			super.onPostExecute(subjectNewList);
		}

	}

}
