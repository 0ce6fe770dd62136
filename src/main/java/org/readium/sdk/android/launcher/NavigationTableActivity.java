/*
 * Shows either a book's navigation table or its cloud bookmarks in one ListView, switched by a
 * radio group, and hands the chosen page back to the calling activity through setResult. onCreate
 * opens the container at the local path extra, takes its default package, and starts the bookmark
 * download keyed by user name and package GUID. It then fills the list with the flattened
 * navigation table. Picking a navigation point or a bookmark puts PAGEURL and FROMPAGE into the
 * result intent and finishes. A long press on a bookmark opens a dialog to view it, delete it, or
 * delete all of that book's bookmarks through service requests, and subclasses can override
 * getNavigationTable to choose the table.
 */
package org.readium.sdk.android.launcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.velroto.betterreader.BaseApplication;
import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.entity.CloudBookmark;
import com.velroto.betterreader.net.webservice.AsyncExecute;
import com.velroto.betterreader.net.webservice.AsyncExecuteNoHandler;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.readium.sdk.android.Container;
import org.readium.sdk.android.components.navigation.NavigationElement;
import org.readium.sdk.android.components.navigation.NavigationPoint;
import org.readium.sdk.android.components.navigation.NavigationTable;
import org.readium.sdk.android.launcher.util.EpubBookInfo;
import org.readium.sdk.android.webservice.GetCloudBookmark;

/**
 * 浮动导航窗口
 *
 */
public class NavigationTableActivity extends Activity {

	private static final String TAG = "NavigationTableActivity";

	private Context context;
	protected long containerId;
	/**
	 * Set only when extras are present and the container opens; while null, getNavigationTable
	 * falls back to a fresh table.
	 */
	protected org.readium.sdk.android.Package pckg;
	private Button back;
	private ListView mListView;							// ListView，用来控制目录和书签的列表
	private RadioGroup topRadioGroup;					// 目录和书签的RadioGroup
	private RadioButton catalogRadioBtn;				// 目录按钮
	private RadioButton bookmarkRadioBtn;				// 书签按钮
	private String bookLocalPath;						// 书的本地路径
	private GetCloudBookmark getCloudBookmark;			// 书签类
	private Container mContainer; 
	private String mPackageGUID;						// 书的Package的GUID，用来区分云端书签是哪本书的
	private String bookTitle;							// 书的标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.table_of_contents);	
		BaseApplication.getInstance().addActivity(this);
		context = this;
		back = (Button) findViewById(R.id.backToBookView6);
		topRadioGroup = (RadioGroup) findViewById(R.id.catalog_radiogroup);
		catalogRadioBtn = (RadioButton) findViewById(R.id.catalog_radiobtn_0);
		bookmarkRadioBtn = (RadioButton) findViewById(R.id.catalog_radiobtn_1);
		mListView = (ListView) findViewById(R.id.tableOfContents);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Without extras, pckg and getCloudBookmark stay null, so the catalog uses the fallback
		// table and the bookmark tab does nothing.
		if (extras != null){
			bookLocalPath = extras.getString(Constants.LOCAL_BOOK_PATH);
			bookTitle = extras.getString(Constants.BOOK_NAME);
			
			Container mContainer = EpubBookInfo.GetEBookContainer(bookLocalPath);
			// The activity closes before any listener is registered and without setting a result.
			if (mContainer == null)
			{
				finish();
				return;
			}
			pckg = mContainer.getDefaultPackage();
			mPackageGUID = pckg.getUrlSafeUniqueID();
			// 获取该书的云端书签
			getCloudBookmark = new GetCloudBookmark(GlobalValues.UserName, mPackageGUID);
			// The bookmark list is read from this object only later, each time the bookmark tab is
			// selected.
			getCloudBookmark.downloadBookmark();
		}
		// The list starts in catalog mode, whatever state the radio buttons are in.
		setListViewContent(mListView, getNavigationTable());
		
		// RadioGroup的监听事件
		topRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == catalogRadioBtn.getId()) {
                    // Each tab switch builds a new adapter and replaces the item click listener,
                    // so the click handling always matches the list on screen.
                    setListViewContent(mListView, getNavigationTable());
                } else {
                	if (getCloudBookmark != null)
                		setDrawerListViewContent(mListView, getCloudBookmark.GetCloudBookmarkList());
                }
            }
        });
		
		initListener();
	}

	/**
	 * Never returns null, because the fallback table keeps setListViewContent from calling
	 * getChildren on null.
	 */
	protected NavigationTable getNavigationTable() {
		NavigationTable table = null;
		if (pckg!=null){
			table = pckg.getTableOfContents();
		}

		if (table == null) {
			table = new NavigationTable("toc", "", "");
		}
		return table;
	}
	
	/** 设置书签列表的适配器 */
	private void setDrawerListViewContent(ListView view, final List<CloudBookmark> bookmarks) {
		final BookmarkListAdapter bookListAdapter = new BookmarkListAdapter(NavigationTableActivity.this, bookmarks);
		view.setAdapter(bookListAdapter);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						CloudBookmark bookmark = bookmarks.get(arg2); // 得到书签对象
						Intent intent = new Intent(NavigationTableActivity.this, WebViewActivity.class);
						intent.putExtra(Constants.PAGEURL, bookmark.getPageUrl());
						intent.putExtra(Constants.FROMPAGE, Constants.FROM_BOOKMARK);
						// The caller receives RESULT_OK with the bookmark's page URL and
						// FROM_BOOKMARK as its source.
						setResult(Activity.RESULT_OK, intent);
						finish();
			}
		});
		view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
							final int position, long arg3) {
						final AlertDialog alertDialog = new AlertDialog.Builder(NavigationTableActivity.this).create();
						// The dialog is shown first so its window exists; the custom layout is
						// then set on that window.
						alertDialog.show();
						Window window = alertDialog.getWindow();
						// The width is the screen width less 400 px, so a 1080 px wide screen
						// gives a 680 px dialog.
						alertDialog.getWindow().setLayout(GlobalConstants.Screen_Width_px - 400, LayoutParams.WRAP_CONTENT);
						window.setContentView(R.layout.alertdialog_epubreader_catalog_of_bookmarks);
						LinearLayout chakanLinearLayout = (LinearLayout) window.findViewById(R.id.bookmark_alertdialog_ll1);
						LinearLayout deleteLinearLayout = (LinearLayout) window.findViewById(R.id.bookmark_alertdialog_ll2);
						LinearLayout clearLinearLayout = (LinearLayout) window.findViewById(R.id.bookmark_alertdialog_ll3);
						Button cancelBtn = (Button) window.findViewById(R.id.bookmark_alertdialog_cancel);
						// 查看书签
						chakanLinearLayout.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								CloudBookmark bookmark = bookmarks.get(position); // 得到书签对象
								Intent intent = new Intent(NavigationTableActivity.this, WebViewActivity.class);
								intent.putExtra(Constants.PAGEURL, bookmark.getPageUrl());
								intent.putExtra(Constants.FROMPAGE, Constants.FROM_BOOKMARK);
								setResult(Activity.RESULT_OK, intent);
								alertDialog.dismiss();
								finish();

							}
						});
						// 删除书签
						deleteLinearLayout.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								CloudBookmark bookmark = bookmarks.get(position); // 得到书签对象
								// The server delete is keyed by the bookmark's id and its reply is
								// not checked here.
								String id = String.valueOf(bookmark.getId());
								String[] uris = {GlobalConstants.SERVICE_SITE + "/bookMark/deleteById/" + id,""};
								AsyncExecuteNoHandler exe = new AsyncExecuteNoHandler();
								exe.execute(uris);
								// The entry is removed locally at once, whether or not the server
								// request succeeds.
								bookmarks.remove(position);
								bookListAdapter.notifyDataSetChanged();
								alertDialog.dismiss();
							}
						});
						// 清除所有
						clearLinearLayout.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The user id and book GUID come from the long-pressed bookmark
								// and are used to ask the server for every bookmark of that user
								// and book.
								CloudBookmark bm = bookmarks.get(position);
								final String userId = bm.getUserId();
								String bookGuid = bm.getBookGuid();
								// 查询当前用户的当前书的书签信息
								@SuppressLint("HandlerLeak")
								Handler handler = new Handler() {
									@Override
									public void handleMessage(Message msg) {
										// Only messages with what equal to 1 are handled; any
										// other message is ignored.
										switch(msg.what){
											case 1:{
												Log.i("XXXXX", msg.obj.toString());
												String str = msg.obj.toString();
												// 删除该书所有书签
												if(str.substring(0, 1).equals("[") == false){
													Toast.makeText(BaseApplication.getContext(), str, Toast.LENGTH_SHORT).show();
									                break;
												}
												List<CloudBookmark> bookCollectionList = LoadJson(str);// 将json数据转换为List<CloudBookmark>
												// One delete request is sent for each id in the
												// server's list, which can include bookmarks missing
												// from the local list.
												for(int i = 0; i < bookCollectionList.size(); i++){
													CloudBookmark cb = bookCollectionList.get(i);
													String id = String.valueOf(cb.getId());
													String[] uris = {GlobalConstants.SERVICE_SITE + "/bookMark/deleteById/" + id,""};
													AsyncExecuteNoHandler exe = new AsyncExecuteNoHandler();
													exe.execute(uris);
												}
												// The local list is cleared once the requests are
												// issued, without waiting for their results.
												bookmarks.clear();
												bookListAdapter.notifyDataSetChanged();
												break;
											}
										}
									}
								};
								String[] uris = {GlobalConstants.SERVICE_SITE + "/bookMark/select/" + userId + "/" + bookGuid,""};
								AsyncExecute exe = new AsyncExecute(handler);
								exe.execute(uris);
								
								// The dialog closes right away; the deletions happen later, when
								// the handler receives the server reply.
								alertDialog.dismiss();
							}
						});
						// 取消
						cancelBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
							}
						});
						return true;
			}
		});
	
    }
	/**
	 * 将数据进行JSON解析
	 * @param jsonstring
	 * @return list列表
	 */
	public List<CloudBookmark> LoadJson(String jsonstring)	{
		// A single JSON object becomes a one-element list and an array becomes the parsed list;
		// any other element, such as a bare primitive, returns the empty list. For example,
		// {"id":3} yields one bookmark.
		JsonParser parser = new JsonParser();
		JsonElement projectElement = parser.parse(jsonstring);
		
		Gson gson = new Gson();	
		
		List<CloudBookmark> bookCollectionList = new ArrayList<CloudBookmark>();
		if(projectElement.isJsonObject()){
		    CloudBookmark project = gson.fromJson(projectElement, CloudBookmark.class);
		    bookCollectionList.add(project);
		}else if(projectElement.isJsonArray()){
		    Type projectListType = new TypeToken<List<CloudBookmark>>(){}.getType();
		    bookCollectionList = gson.fromJson(projectElement, projectListType);
		}
		return bookCollectionList;
    }	


	/** 设置目录列表的适配器 */
	protected void setListViewContent(ListView view, NavigationTable navigationTable) {
		// Both flattenings walk the tree in the same depth-first preorder, so row i of the adapter
		// and navigationElements.get(i) refer to the same node.
		final List<String> list = flatNavigationTable(navigationTable, new ArrayList<String>(), "");
		final List<NavigationElement> navigationElements = flatNavigationTable(navigationTable, new ArrayList<NavigationElement>());

		view.setAdapter(new BookListAdapter(this, list));
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				NavigationElement navigation = navigationElements.get(arg2);
				// Only NavigationPoint entries open a page; clicks on other element types leave
				// the activity open.
				if (navigation instanceof NavigationPoint) {
					NavigationPoint point = (NavigationPoint) navigation;
					Log.i(TAG, "Open webview at : " + point.getContent());
					Intent intent = new Intent(NavigationTableActivity.this, WebViewActivity.class);
					intent.putExtra(Constants.PAGEURL, point.getContent());
					// FROM_CATAGORY tells the caller that the URL came from the catalog, not from
					// a bookmark.
					intent.putExtra(Constants.FROMPAGE, Constants.FROM_CATAGORY);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}

			}
		});
	}


	/**
	 * Each level adds three spaces of indent, and every row shows the node's child count. A part
	 * "Part 1" with two chapters gives "Part 1 (2)", then "   Ch 1 (0)" and "   Ch 2 (0)".
	 */
	private List<String> flatNavigationTable(NavigationElement parent, List<String> list, String shift) {
		String newShift = shift + "   ";
		for (NavigationElement ne : parent.getChildren()) {
			list.add(shift + ne.getTitle() + " (" + ne.getChildren().size() + ")");
			flatNavigationTable(ne, list, newShift);
		}
		return list;
	}

	/**
	 * Visits nodes in the same order as the string version, so indexes stay aligned.
	 */
	private List<NavigationElement> flatNavigationTable(NavigationElement parent, List<NavigationElement> list) {
		for (NavigationElement ne : parent.getChildren()) {
			list.add(ne);
			flatNavigationTable(ne, list);
		}
		return list;
	}
	
	/** 监听事件的注册 */
	private void initListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes without calling setResult, so the caller gets no page to open.
				finish();
			}
		});

	}
}
