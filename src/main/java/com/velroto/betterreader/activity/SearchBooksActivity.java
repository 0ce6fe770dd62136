/*
 * Lets the user search for books by keyword and keeps a keyword history in a local ORMLite table.
 * If opened with a "hotWord_search" extra, initView searches for it at once; otherwise fl_content
 * shows the saved keywords, and tapping one runs that search again. The search button either
 * closes the screen or, when the box has text, searches, saves the keyword locally if it is new,
 * and posts it to the server as a search record. Each search response is parsed into infos and
 * shown as a result list that replaces whatever fl_content held.
 */
package com.velroto.betterreader.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velroto.betterreader.BaseApplication;
import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.adapter.NoLoadDataAdapter;
import com.velroto.betterreader.entity.BookDetailInfo;
import com.velroto.betterreader.holder.BaseHolder;
import com.velroto.betterreader.holder.bookstore.KeyWordsHolder;
import com.velroto.betterreader.holder.bookstore.SearchHolder;
import com.velroto.betterreader.sqlite.BaseDaoImpl;
import com.velroto.betterreader.sqlite.SearchKeyWords;
import com.velroto.betterreader.ui.CustomProgressDialog;
import com.velroto.betterreader.utils.HttpHelper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索图书信息的界面
 */
public class SearchBooksActivity extends BaseActivity {
	private Button btn_search;
	private String searchText;
	private FrameLayout fl_content;
	/**
	 * True while the edit box is empty, so the search button closes the screen instead of
	 * searching; the TextWatcher flips it on every text change.
	 */
	boolean isCancel = true;
	private EditText et_search;
	private ImageView iv_delete;
	private CustomProgressDialog progressDialog;
	/**
	 * The last history query result, shared by the history adapter and the item click listener so
	 * that list positions index the same rows.
	 */
	private List<SearchKeyWords> keyInfos;
	private BaseDaoImpl<SearchKeyWords, Integer> searchDao;
	/**
	 * Replaced by parseJson on every search response and then read by addSearchBooks for both the
	 * count and the adapter.
	 */
	private List<BookDetailInfo> infos;
	private String hotWord;

	@Override
	public void initView() {
		BaseApplication.getInstance().addActivity(this);

		setContentView(R.layout.activity_search_book);
		searchDao = new BaseDaoImpl<SearchKeyWords, Integer>(
				SearchBooksActivity.this, SearchKeyWords.class);
		btn_search = (Button) findViewById(R.id.btn_search);
		et_search = (EditText) findViewById(R.id.et_search);
		fl_content = (FrameLayout) findViewById(R.id.fl_searchWords);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);

		setOnSearchListener();
		setOnTextChangeListener();
		setOnDeleteListener();
		
		// initView takes the search path only if loadData has already stored a non-empty hotWord;
		// a null or empty value falls back to the history view.
		if(TextUtils.isEmpty(hotWord)){
			initKeyWordsView();
		}else{
			getSearchInfoFromNet(hotWord);
			et_search.setText(hotWord);
			// Puts the cursor after the prefilled keyword.
			et_search.setSelection(et_search.getText().length());
		}
		initProgressDialog();
	}

	private void initKeyWordsView() {
		// Clearing first means repeated calls never stack views, and an empty history leaves the
		// area blank.
		fl_content.removeAllViews();
		try {
			keyInfos = searchDao.queryAll();
			// The history view is inflated only when at least one row exists, so an empty table
			// shows nothing at all.
			if (keyInfos.size() != 0) {
				View keyView = View.inflate(SearchBooksActivity.this,
						R.layout.search_keywods, null);
				ListView lv_keyWords = (ListView) keyView
						.findViewById(R.id.lv_keywords);
				TextView tv_clearHistory = (TextView) keyView.findViewById(R.id.tv_clearHistory);
				setOnClearHistoryListener(tv_clearHistory);
				setOnItemsListener(lv_keyWords);
				lv_keyWords.setAdapter(new NoLoadDataAdapter<SearchKeyWords>(keyInfos) {
					@Override
					public BaseHolder<SearchKeyWords> getHolder() {
						return new KeyWordsHolder();
					}
				});
				// 为了进行动态的添加View
				fl_content.addView(keyView);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void setOnItemsListener(ListView lv_keyWords) {
		lv_keyWords.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position comes from the same keyInfos list the adapter was built on, so it maps
				// straight to the tapped row.
				String keyWord = keyInfos.get(position).getKeyWord();
				getSearchInfoFromNet(keyWord);
				// Setting the text fires the TextWatcher, which switches the button to search mode
				// and shows the delete icon; this path does not save or post the keyword.
				et_search.setText(keyWord);
			}
		});

	}

	private void setOnClearHistoryListener(TextView tv_clearHistory) {
		tv_clearHistory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteHistory();
				// Rebuilds the history from the table, so whatever rows the delete left are shown
				// again, or the area stays blank if none remain.
				initKeyWordsView();
			}
		});
		
	}

	protected void deleteHistory() {
		try {
			DeleteBuilder<SearchKeyWords, Integer> deleteBuilder = searchDao.getDao().deleteBuilder();
			// Only rows whose UserID equals the current GlobalValues.UserName are deleted.
			deleteBuilder.where().eq("UserID", GlobalValues.UserName);
			deleteBuilder.delete();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
	}

	private void setOnDeleteListener() {
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the box fires the TextWatcher, which sets isCancel back to true and
				// turns the button into "取消".
				et_search.setText("");
				iv_delete.setVisibility(View.INVISIBLE);
				initKeyWordsView();
			}
		});

	}

	private void initProgressDialog() {
		// The null check makes the dialog a one-time creation, so later calls reuse it.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在搜索中...");
		}

	}

	private void setOnTextChangeListener() {
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					btn_search.setText("搜索");
					isCancel = false;
					iv_delete.setVisibility(View.VISIBLE);
				} else {
					isCancel = true;
					btn_search.setText("取消");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	private void setOnSearchListener() {
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCancel) {
					finish();
				} else {
					// The text is not trimmed, so input made only of spaces still counts as
					// non-empty and is searched and saved.
					searchText = et_search.getText().toString();
					getSearchInfoFromNet(searchText);
					saveKeyWordsToLocal(searchText);
					postKeyWordsToNet(searchText);
				}
			}

		});

	}

	protected void saveKeyWordsToLocal(String searchText) {
		// Saves only when no row with exactly this keyword exists, so searching the same word
		// again adds no row.
		if(!isSavedInSql(searchText)){
			SearchKeyWords keyWords = new SearchKeyWords();
			keyWords.setUserID(GlobalValues.UserName);
			keyWords.setKeyWord(searchText);
			try {
				searchDao.save(keyWords);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
	}

	//上传关键词数据到网络
	private void postKeyWordsToNet(String searchText) {
		HttpUtils httpUtils = HttpHelper.getInstance();
		RequestParams params = new RequestParams();
		// The request body is a JSON object with "userId" and "keywords"; both callbacks only log,
		// so a failed upload changes nothing on screen.
		JSONObject json = new JSONObject();
		try {
			json.put("userId", GlobalValues.UserName);
			json.put("keywords", searchText);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			params.addHeader("Content-Type", "application/json");
			params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVICE_SITE+"/searchRecord/saveRecord", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("上传数据失败"+arg0.toString()+" "+arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("上传数据成功");
			}
		});
		
	}

	private boolean isSavedInSql(String searchText) {
		List<SearchKeyWords> list = null;
		try {
			QueryBuilder<SearchKeyWords, Integer> queryBuilder = searchDao.getDao().queryBuilder();
			// The condition matches the KeyWord column alone; UserID is not part of it.
			queryBuilder.where().eq("KeyWord", searchText);
			list = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if(list.size()>0){
			return true;
		}else{
			return false;
		}

	}

	protected void getSearchInfoFromNet(final String text) {
		HttpUtils httpUtils = HttpHelper.getInstance();
		RequestParams params = new RequestParams();
		try {
			params.addHeader("Content-Type", "application/json");
			// The search text itself is the whole request body, not wrapped in a JSON object.
			params.setBodyEntity(new StringEntity(text,"utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVICE_SITE+"/book/searchBook/0-100", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				// The dialog is shown when the request starts and dismissed after results are
				// rendered or when the request fails.
				progressDialog.show();
				super.onStart();
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("请求失败"+arg0.toString()+" "+arg1);
				// On failure fl_content keeps what it showed before.
				progressDialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// parseJson must run first because it replaces infos, which addSearchBooks reads
				// for the title count and the adapter.
				parseJson(result);
				addSearchBooks(text);
				progressDialog.dismiss();
			}
		});
		
	}

	protected void addSearchBooks(String text) {
		View view = View.inflate(SearchBooksActivity.this, R.layout.search_listview, null);
		TextView tv_searchTitle = (TextView) view.findViewById(R.id.tv_searchTitle);
		ListView lv_search = (ListView) view.findViewById(R.id.lv_search);
		// With text "java" and 12 parsed books the title reads "“java”的相关作品 12".
		tv_searchTitle.setText("“"+text+"”的相关作品 "+infos.size());
		lv_search.setAdapter(new NoLoadDataAdapter<BookDetailInfo>(infos) {
			@Override
			public BaseHolder<BookDetailInfo> getHolder() {
				return new SearchHolder(SearchBooksActivity.this);
			}
		});
		// The result view replaces the history view or any earlier results.
		fl_content.removeAllViews();
		fl_content.addView(view);
	}

	protected void parseJson(String result) {
		// A fresh list on every response. Every field but bookSubject is read with getString, so a
		// missing key stops parsing at that item and keeps only earlier entries. A missing "list"
		// leaves it empty.
		infos = new ArrayList<BookDetailInfo>();
		try {
			JSONObject json = new JSONObject(result);
			JSONArray jsonArray = json.getJSONArray("list");
			for(int i=0;i<jsonArray.length();i++){
				BookDetailInfo detailInfo = new BookDetailInfo();
				JSONObject object = jsonArray.getJSONObject(i);
				detailInfo.setId(object.getString("id"));
				detailInfo.setUserId(object.getString("userId"));
				detailInfo.setBookGuid(object.getString("bookGuid"));
				detailInfo.setAppendTime(object.getString("appendTime"));
				detailInfo.setBookTitle(object.getString("bookTitle"));
				detailInfo.setBookAuthor(object.getString("bookAuthor"));
				detailInfo.setBookDesc(object.getString("bookDesc"));
				detailInfo.setBookCover(object.getString("bookCover"));
				detailInfo.setCommentScore(object.getString("commentScore"));
				detailInfo.setBookPublisher(object.getString("bookPublisher"));
				detailInfo.setBookUrl(object.getString("bookUrl"));
				detailInfo.setBookSubject(object.optString("bookSubject"));
				infos.add(detailInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	
	

	@Override
	public void loadData() {
		// Stores the optional extra for initView; it is null when the caller passes none.
		hotWord = getIntent().getStringExtra("hotWord_search");
	}

}
