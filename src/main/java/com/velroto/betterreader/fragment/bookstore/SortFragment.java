/*
 * Shows book subjects in a grid, each with a book count, inside a pull-to-refresh scroll view.
 * requestSortBookData fetches every subject and parses the "list" array. Then requestSubjectBooks
 * queries the server once per subject and appends a SortItem for each answer it can read.
 * getDataFromNet runs this for the first load into a new sortItems list, and a pull-down runs it
 * again in GetDataTask, which hands the new list to the grid's adapter on the UI thread. Every
 * request is a blocking sendSync call, so none of these loaders may run on the UI thread.
 */
package com.velroto.betterreader.fragment.bookstore;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ScrollView;

import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.R;
import com.velroto.betterreader.adapter.NoLoadDataAdapter;
import com.velroto.betterreader.entity.BookDetailInfo;
import com.velroto.betterreader.entity.SortItem;
import com.velroto.betterreader.entity.SubjectSortingBook;
import com.velroto.betterreader.fragment.BaseFragment;
import com.velroto.betterreader.holder.BaseHolder;
import com.velroto.betterreader.holder.bookstore.SortHolder;
import com.velroto.betterreader.ui.GridViewNoScroll;
import com.velroto.betterreader.ui.StateChangeView;
import com.velroto.betterreader.ui.refreshedview.PullToRefreshBase;
import com.velroto.betterreader.ui.refreshedview.PullToRefreshScrollView;
import com.velroto.betterreader.utils.DateUtils;
import com.velroto.betterreader.utils.GsonHelper;
import com.velroto.betterreader.utils.HttpHelper;
import com.velroto.betterreader.utils.ViewUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书城fragment-分类
 */
public class SortFragment extends BaseFragment {
	private SortBookAdapter sortBookAdapter;
	private GridViewNoScroll gridView;
	private ScrollView scrollView;
	private PullToRefreshScrollView toRefreshSortView;
	private View sortView;

	/**
	 * Holds the last parsed subject list. It is null when parsing failed, and getServerStatus
	 * reports that state.
	 */
	private List<SubjectSortingBook> subjLists;
	/**
	 * The categories shown in the grid, one for each subject whose count request succeeded, in
	 * subject order.
	 */
	private List<SortItem> sortItems;

	@Override
	public View createSucessView() {
		sortView = View.inflate(ViewUtils.getContext(), R.layout.holder_sort,
				null);
		gridView = (GridViewNoScroll) sortView
				.findViewById(R.id.book_list_class);

		toRefreshSortView = new PullToRefreshScrollView(this.getActivity());
		setOnRefreshedListener();

		// Binds to the sortItems list created in getDataFromNet. A refresh hands the adapter its
		// new list on the UI thread, so notifyDataSetChanged shows the new counts.
		sortBookAdapter = new SortBookAdapter(sortItems);
		gridView.setAdapter(sortBookAdapter);

		scrollView = toRefreshSortView.getRefreshableView();
		// sortView sits inside the wrapper's scroll view, and the wrapper is what the fragment
		// shows.
		scrollView.addView(sortView);
		// 不显示滚动条
		scrollView.setVerticalScrollBarEnabled(false);

		setLastUpdateTime();
		return toRefreshSortView;
	}

	private void setOnRefreshedListener() {
		// Only pull-down starts a reload; pull-up is a no-op.
		toRefreshSortView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						GetDataTask getDataTask = new GetDataTask();
						getDataTask.execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
					}
				});
	}

	/**
	 * 设置更新时间
	 */
	private void setLastUpdateTime() {
		String text = DateUtils.formatDateTime();
		toRefreshSortView.setLastUpdatedLabel(text);
	}

	private class GetDataTask extends
			AsyncTask<Void, Void, List<SubjectSortingBook>> {

		@Override
		protected List<SubjectSortingBook> doInBackground(Void... params) {
			if (subjLists != null) {
				// If the subject request or its read then fails, subjLists stays as this emptied
				// list and does not become null.
				subjLists.clear();
			}
			// requestSortBookData only appends, so a new list keeps a refresh from duplicating
			// categories. The grid keeps its list until onPostExecute hands it the new one.
			sortItems = new ArrayList<SortItem>();
			requestSortBookData();
			return null;
		}

		@Override
		protected void onPostExecute(List<SubjectSortingBook> result) {
			// The result argument is always null and unused; the new data comes from the sortItems
			// field filled in the background.
			sortBookAdapter.listData = sortItems;
			sortBookAdapter.notifyDataSetChanged();
			toRefreshSortView.onPullDownRefreshComplete();
			setLastUpdateTime();
			super.onPostExecute(result);
		}
	}

	private class SortBookAdapter extends NoLoadDataAdapter<SortItem> {
		public SortBookAdapter(List<SortItem> listData) {
			super(listData);
		}

		@Override
		public BaseHolder<SortItem> getHolder() {
			return new SortHolder();
		}
	}

	@Override
	public void getDataFromNet() {
		sortItems = new ArrayList<SortItem>();

		// Blocks until every subject has been counted. On failure sortItems stays empty.
		requestSortBookData();
	}

	/**
	 * 根据不同种的科目，获取科目下面的图书个数
	 * 
	 * @param subjs
	 */
	private void requestSubjectBooks(List<SubjectSortingBook> subjs) {
		HttpUtils httpUtils = HttpHelper.getInstance();
		// Subjects are counted one after another, each with its own blocking request. A subject
		// whose request, read or parse fails is skipped, so 8 subjects with one failure give 7
		// grid items.
		for (int i = 0; i < subjs.size(); i++) {
			SubjectSortingBook subBook = subjs.get(i);
			String subjCode = subBook.getSubjCode();
			String subjName = subBook.getSubjName();
			SortItem sortItem = new SortItem();
			sortItem.setSubjectName(subjName);
			sortItem.setSubjectCode(subjCode);
			try {
				// Asks SERVICE_SITE for the subject's books in range 0-10.
				ResponseStream sendSync = httpUtils.sendSync(
						HttpRequest.HttpMethod.GET,
						GlobalConstants.SERVICE_SITE
								+ "/book/selectBookBySubjCode/" + subjCode
								+ "/0-10");
				InputStream baseStream = sendSync.getBaseStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(baseStream));
				StringBuilder response = new StringBuilder();
				String line = null;
				try {
					while ((line = reader.readLine()) != null) {
						// 要读取的内容
						response.append(line);

					}
					String result = response.toString();
					// The stored number is the length of the list returned for range 0-10. It is
					// not a total for the subject. An empty or non-JSON body counts as a failed read.
					List<BookDetailInfo> books = parseJsonToList(result);
					if (books == null) {
						// Moves to the next subject without adding this one.
						continue;
					}
					int num = books.size();
					sortItem.setNumber(num);
					sortItems.add(sortItem);
					System.out.println("分类科目数据" + num);
				} catch (IOException | JsonParseException e) {
					e.printStackTrace();
				}

			} catch (HttpException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解析书籍返回的json
	 * 
	 * @param result
	 * @return
	 */
	private List<BookDetailInfo> parseJsonToList(String result) {

		// The TypeToken carries the full List<BookDetailInfo> type, which a plain class literal
		// cannot express under erasure. Malformed JSON raises JsonParseException, which
		// requestSubjectBooks catches.
		Gson gson = GsonHelper.getInstance();
		List<BookDetailInfo> infos = gson.fromJson(result,
				new TypeToken<List<BookDetailInfo>>() {
				}.getType());
		return infos;
	}

	private void requestSortBookData() {
		// Fetches the subject list first, then counts books for each subject. A failed request or
		// read stops before any counting is done.
		HttpUtils httpUtils = HttpHelper.getInstance();
		try {
			ResponseStream sendSync = httpUtils.sendSync(
					HttpRequest.HttpMethod.GET,
					GlobalConstants.RESOURCE_URL_HOST + "dataset/v1/selectAllSubj");
			InputStream baseStream = sendSync.getBaseStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					baseStream));
			StringBuilder response = new StringBuilder();
			String line = null;
			try {
				while ((line = reader.readLine()) != null) {
					// 要读取的内容
					response.append(line);
				}
				String result = response.toString();

				// A null result from parseNetJson skips counting, so sortItems stays empty.
				subjLists = parseNetJson(result);
				if (subjLists != null) {
					requestSubjectBooks(subjLists);
				}
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (HttpException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析返回的List<SubjectSortingBook>的json
	 * 
	 * @param result
	 * @return
	 */
	private List<SubjectSortingBook> parseNetJson(String result) {
		// Reads the "list" array of the response object. Every element must carry all ten string
		// fields, because getString throws on a missing key and any JSONException turns the whole
		// result into null. An empty array gives an empty list.
		List<SubjectSortingBook> infos = new ArrayList<SubjectSortingBook>();

		JSONArray jsonArray;
		try {
			JSONObject jsonObject = new JSONObject(result);
			jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				SubjectSortingBook book = new SubjectSortingBook();
				JSONObject myObject = jsonArray.getJSONObject(i);
				book.setFacultyCodeArry(myObject.getString("facultyCodeArry"));
				book.setId(myObject.getString("id"));
				book.setRemark(myObject.getString("remark"));
				book.setSort(myObject.getString("sort"));
				book.setState(myObject.getString("state"));
				book.setStateCode(myObject.getString("stateCode"));
				book.setSubjCode(myObject.getString("subjCode"));
				book.setSubjName(myObject.getString("subjName"));
				book.setSubjFaculty(myObject.getString("subjFaculty"));
				book.setVersionInfo(myObject.getString("versionInfo"));
				infos.add(book);
			}
			return infos;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public StateChangeView.ServerState getServerStatus() {
		// Only subjLists is checked, so the state reflects the subject request and not the
		// per-subject counts.
		return checkedServerData(subjLists);
	}

}
