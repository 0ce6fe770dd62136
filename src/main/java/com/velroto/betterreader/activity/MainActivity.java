/*
 * Hosts the app's main screen: a bottom row of radio buttons swaps bookshelf, bookstore and
 * recommendation fragments through FragmentChangeManager, while a drawer holds the sliding menu.
 * The bookshelf fragment calls back into it to switch the bottom bar between the tab row and a
 * management toolbar, to enable or grey the move and delete buttons, and to restore window alpha
 * after a popup. The fourth tab fetches the user's reader settings from the server, opens the
 * last-read book found in the local bookshelf database and deletes each fetched setting remotely.
 * Pushed messages arrive as local broadcasts, bump a badge count and are re-broadcast locally as a
 * one-item list.
 */
package com.velroto.betterreader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.velroto.betterreader.BaseApplication;
import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.entity.CloudReaderSettingInfo;
import com.velroto.betterreader.entity.MessageItem;
import com.velroto.betterreader.fragment.FragmentChangeManager;
import com.velroto.betterreader.fragment.RecommendBooksFragment;
import com.velroto.betterreader.fragment.SlidingMenuFragment;
import com.velroto.betterreader.fragment.bookshelf.BookshelfFragment;
import com.velroto.betterreader.fragment.bookstore.BookStoreFragment;
import com.velroto.betterreader.net.webservice.AsyncExecute;
import com.velroto.betterreader.net.webservice.AsyncExecuteNoHandler;
import com.velroto.betterreader.sqlite.BaseDaoImpl;
import com.velroto.betterreader.sqlite.BooksInBookshelf;
import com.velroto.betterreader.utils.FileUtils;
import com.velroto.betterreader.utils.SystemUtils;
import com.velroto.betterreader.utils.ViewUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jauker.widget.BadgeView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.readium.sdk.android.launcher.WebViewActivity;

public class MainActivity extends BaseActivity implements View.OnClickListener,SlidingMenuFragment.SlidingMenuCallBack,
BookshelfFragment.BookshelfMenuItemClickListener,BookshelfFragment.PopupWindowDismissListener,BookshelfFragment.SelectBookListener{

	private static final String TAG = "MainActivity";
	/** 切换按钮 */
	private RadioButton mBtnBookShelf, mBtnBookStore, mBtnNewFind, mBtnLastRead;
	 /**
	  * Target of the unread-message badge; the badge is attached to it in setBadgeView.
	  */
	 private RadioButton bt3;
	
	private FrameLayout fl_fragment, mBottomToolbar;
	/**底部管理模式的按钮：全选、全不选、移动到、删除*/
	private Button btnSelectAll, btnDeselectAll, btnMoveTo, btnDelete;
	private LinearLayout mBottomMask;
	
	
	/** fragment管理 */
	private FragmentManager manager;
	private FragmentChangeManager fcm;
	
	/** 3个要添加到Fragment的fragment */
    private RecommendBooksFragment mRecommendBooks;
	private BookshelfFragment mBookShelf;
	private BookStoreFragment mBookStore;
	
	/** 左滑菜单 */

	public DrawerLayout drawerLayout;
	private SlidingMenuFragment slidingMenuFragment;
	
	private BadgeView badgeView;
	/**记录上一次点击返回键的时间*/
	private long exitTime = 0;
	
	/**
	 * Count of pushed messages since the recommendation tab was last opened; incremented once per
	 * broadcast in setBadgeView and reset to 0 in onClick.
	 */
	private int messageNum = 0;
	
	private MyReceiver myReceiver;
	
	/**注册的触碰事件*/
	private ArrayList<MyTouchListener> myTouchListeners=new ArrayList<MainActivity.MyTouchListener>();
	
	/**记录当前显示的页面*/
	public static int CURRENT_PAGE = 0;
	@Override
	public void initView() {
        BaseApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_main);
		mBtnBookShelf = (RadioButton) findViewById(R.id.btn_bookshelf);
		mBtnBookStore = (RadioButton) findViewById(R.id.btn_bookstore);
		mBtnNewFind = (RadioButton) findViewById(R.id.btn_find);
		mBtnLastRead = (RadioButton) findViewById(R.id.btn_lastread);
		
		bt3 = (RadioButton) this.findViewById(R.id.bt3);
		
		mBtnBookShelf.setOnClickListener(this);
		mBtnBookStore.setOnClickListener(this);
		mBtnNewFind.setOnClickListener(this);
		mBtnLastRead.setOnClickListener(this);
		
		bt3.setOnClickListener(this);

		mBottomToolbar=(FrameLayout) findViewById(R.id.fl_bottom_toolbar);
		mBottomMask= (LinearLayout) findViewById(R.id.id_bottom_mask);
		
		btnSelectAll = (Button) findViewById(R.id.id_btn_select_all);
		btnDeselectAll = (Button) findViewById(R.id.id_btn_deselect_all);
		btnMoveTo = (Button) findViewById(R.id.id_btn_moveto);
		btnDelete = (Button) findViewById(R.id.id_btn_delete);

		btnSelectAll.setOnClickListener(this);
		btnDeselectAll.setOnClickListener(this);
		btnMoveTo.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		
		
		fl_fragment = (FrameLayout) findViewById(R.id.id_content);
		
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		// Created once here but attached to bt3 only when the first message arrives in
		// setBadgeView.
		badgeView = new BadgeView(ViewUtils.getContext());
		
		
		// CURRENT_PAGE is static, so it is shared by every instance; resetting it makes a fresh
		// instance start on the bookshelf, and onResume reads it to pick the checked tab.
		CURRENT_PAGE = 0;
		
		/** 初始化三个fragment，填补进集合去管理 */
		manager = getSupportFragmentManager();
		
		mBookShelf = new BookshelfFragment();
		mBookStore = new BookStoreFragment();
		mRecommendBooks = new RecommendBooksFragment();
		
		// Order matters: setFragmentSelection passes these list positions to fcm.setFragments, so
		// 0 is bookshelf, 1 bookstore and 2 recommendations.
		ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
		mFragments.add(mBookShelf);
		mFragments.add(mBookStore);
		mFragments.add(mRecommendBooks);
		// 用 FragmentChangeManager进行管理
		fcm = new FragmentChangeManager(manager, R.id.id_content, mFragments);
		
		IntentFilter intentFilter=new IntentFilter();
		// Only this action is received, and each such broadcast runs MyReceiver.onReceive.
		intentFilter.addAction("com.velroto.betterreader.FindNewBooks");
		myReceiver=new MyReceiver();
		// 只收本应用NotificationService在应用内发出的推送广播
		LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, intentFilter);
		
		initSlidingMemu();
		
		// Marks the bookshelf tab checked to match CURRENT_PAGE 0.
		mBtnBookShelf.setChecked(true);	
	}

	@Override
	/**页面恢复的时候调用，根据当前页面设定选中的按钮*/
	protected void onResume() {
		
		boolean topActivity = SystemUtils.isTopActivity(this);
		
		System.out.println("前台" + topActivity);
		
		// Only pages 0 to 2 map to a tab; selecting page 3 never writes CURRENT_PAGE, so the
		// previously shown tab is re-checked on return.
		switch (CURRENT_PAGE) {
		case 0:
			mBtnBookShelf.setChecked(true);
			break;
		case 1:
			mBtnBookStore.setChecked(true);
			break;
		case 2:
			mBtnNewFind.setChecked(true);
			break;
		}
		super.onResume();
	}

	public void setBadgeView() {
		
		// Counts each call, so three broadcasts show 3 until the recommendation tab resets the
		// count.
		messageNum++;
		
		/**控制bt3上的小红点*/
		badgeView.setTargetView(bt3);
		badgeView.setTextSize(15);
		badgeView.setBadgeCount(messageNum);
	}
	
	@Override
	/**重写了返回键的执行*/
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Defaults to consumed; only non-back keys with the drawer closed fall through to the
		// superclass.
		boolean isEventProcessed = true;
		// An open drawer takes priority: any key closes it instead of doing its normal action.
		if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawers();
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

				// Double-press to exit: a press more than 2000 ms after the last recorded one only
				// shows a hint and records the time. Presses at t=0 and t=1500 ms exit; at t=0 and
				// t=2500 ms the second just shows the hint again. Since exitTime starts at 0, the
				// first press always shows the hint.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次返回键退出程序",Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					BaseApplication.getInstance().exit();
				}
			} else {
				isEventProcessed = super.onKeyDown(keyCode, event);
			}
		}
		return isEventProcessed;
	}

	/**设置侧拉菜单*/
	private void initSlidingMemu() {
		// 开始设置侧拉菜单
		FragmentTransaction transaction = manager.beginTransaction();
		// Replaces whatever occupies the drawer container, so repeated calls leave a single menu
		// fragment there.
		SlidingMenuFragment slidingMenuFragment = new SlidingMenuFragment();
		transaction.replace(R.id.navigation_drawer, slidingMenuFragment);
		transaction.commit();
		
	}

	@Override
	public void loadData() {
		
	}

	@Override
	public void onClick(View v) {
		// Management-toolbar buttons forward to the bookshelf fragment; tab buttons select a page
		// by index.
		switch (v.getId()) {
		
		/**底部全选按钮的点击事件*/
		case R.id.id_btn_select_all:
			mBookShelf.OnSelectAll();
			break;
			
			/**底部全不选的点击事件*/
    	case R.id.id_btn_deselect_all:
    		mBookShelf.OnDeselectAll();
			break;
			
			/**底部移动到的点击事件*/
    	case R.id.id_btn_moveto:
    		mBookShelf.OnMoveTo();
			break;
			
			/**底部删除的点击事件*/
    	case R.id.id_btn_delete:
    		mBookShelf.OnDelete();
			break;
		
		/** 书架 */
		case R.id.btn_bookshelf:
			setFragmentSelection(0);
			break;
			
		/** 书店 */
		case R.id.btn_bookstore:
			setFragmentSelection(1);
			break;
			
	    /** 新发现 */
		case R.id.btn_find:
			setFragmentSelection(2);
			/**点击的时候清除小红点*/
			badgeView.setVisibility(View.INVISIBLE);
			messageNum=0;
			break;
			
	    /** 最近阅读 */
		case R.id.btn_lastread:
			// Index 3 opens a book rather than showing a fragment.
			setFragmentSelection(3);
			break;
		}

	}

	/** 设置fragment */
	public void setFragmentSelection(int i) {
		// Cases 0 to 2 show the fragment at that list position and record it in CURRENT_PAGE. Case
		// 3 starts a network request whose result is handled on the main thread by the Handler
		// below. Other values do nothing.
		switch (i) {
		case 0:
			fcm.setFragments(0);

			CURRENT_PAGE = 0;
		
			break;
		case 1:
			
			fcm.setFragments(1);
			
			CURRENT_PAGE = 1;
			
			break;
		case 2:
			
			fcm.setFragments(2);
			
			CURRENT_PAGE = 2;
			
			break;
			
		case 3:
		
			/**最近阅读首先从服务器获取最后一次阅读的偏好设置
			 * 根据返回的字符串值进行一个图书文件的打开
			 * */
			
			Handler handler=new Handler(){
				

				@Override
				public void handleMessage(Message msg) {
					// Only messages with what 1 are handled; their obj is treated as the response
					// text.
					switch (msg.what) {
					case 1:
						Log.i("XXXXX",msg.obj.toString());
						
				String str = msg.obj.toString();

                String ifSucess = str.substring(0, 1);
				
				// A response not starting with '[' is treated as an error message and shown as a
				// toast; otherwise it is parsed as JSON.
				if (!ifSucess.equals("[")) {
				
					Toast.makeText(BaseApplication.getContext(), str, Toast.LENGTH_SHORT).show();
				} else {

					List<CloudReaderSettingInfo> settingInfos = LoadJson(str);
					
					// Every fetched setting is deleted on the server after being read, whether or
					// not it is LastReadInfo, so the last-read record is consumed once. If several
					// LastReadInfo entries arrive, each one opens a book.
					for(int i=0;i<settingInfos.size();i++)
					{
						CloudReaderSettingInfo settingInfo = settingInfos.get(i);
						
						/**用于打开最近浏览的文件*/
						if(settingInfo.getPropertyName().equals("LastReadInfo"))
						{
							 String lastInfo = settingInfo.getPropertyValue();
							 OpenLastReadBook(lastInfo);
						}
						
						/**将服务器上对应的记录删除*/
						 String id = String.valueOf(settingInfo.getId());
						
						 // Each delete request is fired per setting id without waiting for or
						 // checking its result.
						 String webServiceSite = GlobalConstants.SERVICE_SITE + "/readerSetting/deleteById/" + id ;
						 
						 String[] params = new String[] {webServiceSite,""};
						 
							AsyncExecuteNoHandler asyncExe = new AsyncExecuteNoHandler();
							
							asyncExe.execute(params);
					}
				}
						break;

					default:
						break;
					}
				}
				
			};
			

			// Fetches all reader settings stored for the current GlobalValues.UserName; the
			// response is handled asynchronously in the handler above.
			String LASTREAD_URL = GlobalConstants.SERVICE_SITE + "/readerSetting/selectByUserId/" +GlobalValues.UserName;
			
			String[] params1 = new String[] {LASTREAD_URL,""};
			
			AsyncExecute asyncExe1 = new AsyncExecute(handler);
			
			asyncExe1.execute(params1);
			
		}

	}
	
	public void OpenLastReadBook(String combStr)
	{
		Log.e("MainActivity", "进来的数"+combStr);

		
		/**先找到@-@的位置再返回*/
		int position = combStr.indexOf("@-@");
		
		String guid = combStr.substring(0, position);
		
		/**不要返回@-@*/
		String url = combStr.substring(position + 3);
		
		
		Log.e("MainActivity", "combStr"+"   :"+combStr
				+"guid"+"   :"+guid
				+"   url:"+url);
		
		// Starts empty so that a failed query leaves no books and ends in the not-found toast.
		List<BooksInBookshelf> sqliteBookshelfList = new ArrayList<BooksInBookshelf>();
		BaseDaoImpl<BooksInBookshelf, Integer> sqliteBookDao = new BaseDaoImpl<BooksInBookshelf, Integer>(MainActivity.this, BooksInBookshelf.class);
		
		// Both the checked JDBC exception and Android's unchecked database exception are logged
		// and swallowed.
		try
		{
			try {
				sqliteBookshelfList = sqliteBookDao.queryAll();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
		}
		catch(android.database.SQLException e)
		{
			e.printStackTrace();
		}
		
		
		String path = "";
		String name = "";
		
		boolean ifFind = false;
		
		for (BooksInBookshelf info : sqliteBookshelfList) {
			// Books without a GUID are skipped.
			if (info.getBookGUID()!= null) {
				
				Log.e("MainActivity", "info.getBookGUID()"+"   :"+info.getBookGUID()+
						"guid"+"   :"+guid);
				if(info.getBookGUID().equals(guid))
				{
					ifFind = true;
				 path = info.getBookFilePath();
				 // When no file path is stored, falls back to the download folder plus the title
				 // and .epub.
				 if (TextUtils.isEmpty(path)) path = FileUtils.getDownloadBookPath() + info.getBookTitle() + ".epub";
				 name= info.getBookTitle();

					// The extras tell the reader which file to load, which page to restore, the
					// book name, and that the open comes from history.
					Intent intent = new Intent(BaseApplication.getContext(), WebViewActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// 获得文件路径

					intent.putExtra("LocalBookPath", path);
					
					intent.putExtra("pageUrl", url);

					Log.e("MainActivity", "main的pageUrl"+url);
										
					intent.putExtra("fromPage", "FROM_HISTORY");
					intent.putExtra("bookname",name);
					startActivity(intent);

					// Stops at the first matching GUID, so duplicate GUIDs open only the first
					// book.
					break;
				}
			}
		}
		
		if(!ifFind)
		{
			Toast.makeText(BaseApplication.getContext(), "没有找到该电子书", Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * Accepts either a single JSON object, which is wrapped into a one-item list, or an array. Any
	 * other element, such as a primitive or JSON null, returns an empty list. Malformed text makes
	 * the parser throw.
	 */
	public List<CloudReaderSettingInfo> LoadJson(String JsonStr){

		JsonParser parser = new JsonParser();  //创建JSON解析器
		
		JsonElement element=parser.parse(JsonStr);  //创建JsonElement
		Gson gson=new Gson();
		
		List<CloudReaderSettingInfo> settingInfos = new ArrayList<CloudReaderSettingInfo>();
	
		
		/**当传回的是单个对象的时候*/
		if(element.isJsonObject())
		{
			CloudReaderSettingInfo settingInfo =gson.fromJson(element, CloudReaderSettingInfo.class);
			
			settingInfos.add(settingInfo);
		}
		/**当传回的是一个列表的时候*/
		else if(element.isJsonArray())
		{
			// The TypeToken keeps the generic element type, so array elements become
			// CloudReaderSettingInfo objects rather than untyped maps.
			Type listType = new TypeToken<List<CloudReaderSettingInfo>>() {}.getType();

			settingInfos = gson.fromJson(element, listType);
		}	
		return settingInfos;
		}
	

	/**
	 * For each drawer item selection, opens SlidingActivity with the item's index under the key
	 * index.
	 */
	@Override
	public void getSelectedPosition(int i) {
		/**侧拉菜单选中项的索引值，传给SlidingActivity*/
		Intent intent=new Intent(this,SlidingActivity.class);
		Bundle bundle = new Bundle();  
		bundle.putInt("index", i);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Manage mode shows the mask toolbar, hides the tab bar, greys and disables move and delete,
	 * and locks the drawer closed. Display mode restores the tab bar and unlocks the drawer. Any
	 * other value leaves the bars unchanged.
	 */
	@Override
	public void OnBookshelfMenuItemClickListener(String str) {
		if(str=="Change_Bootom_Tab_ToolBar_To_Manage_Mode")
		{
		mBottomMask.setVisibility(View.VISIBLE);
		mBottomToolbar.setVisibility(View.INVISIBLE);
		
		// Move and delete start disabled because nothing is selected yet; OnSelectBookListener
		// enables them.
		btnMoveTo.setClickable(false);
		btnDelete.setClickable(false);
		
		btnMoveTo.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_button_shape_gray));
		btnDelete.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_button_shape_gray));
		
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
		else if (str=="Change_Bootom_Tab_ToolBar_To_Display_Mode")
		{
		mBottomMask.setVisibility(View.GONE);
		mBottomToolbar.setVisibility(View.VISIBLE);
		
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}
	}
	
	/**
	 * 设置添加屏幕的背景透明度
	 * @param bgAlpha
	 */
	public void SetBackgroundAlpha(float bgAlpha){
		
		// Changes the alpha of the whole window, e.g. 0.5 dims it to half;
		// OnPopupWindowDismissListener uses this to restore opacity.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * Enables and colours move and delete when at least one book is selected, and greys and
	 * disables them when none is.
	 */
	@Override
	public void OnSelectBookListener(String str) {
        if (str=="No_Select")
        {
        	

    		btnMoveTo.setClickable(false);
    		btnDelete.setClickable(false);
    		
    		btnMoveTo.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_button_shape_gray));
    		btnDelete.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_button_shape_gray));
        }
        else if(str=="Have_Select")
        {
        	
        	btnMoveTo.setClickable(true);
    		btnDelete.setClickable(true);
    		
    		btnMoveTo.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_button_shape));
    		btnDelete.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_button_shape));
        }
		
	}

	/**
	 * The fragment passes the alpha as text, e.g. "1.0" restores full opacity; non-numeric text
	 * makes parseFloat throw NumberFormatException.
	 */
	@Override
	public void OnPopupWindowDismissListener(String str) {
		

		/**恢复窗口的透明度*/
		
		float weight=Float.parseFloat(str);

		SetBackgroundAlpha(weight);
	}

	/**
	 * 
	 * @param listener 注册一个新的触碰事件监听
	 */
	public void registerMyTouchListener(MyTouchListener listener){
		
		myTouchListeners.add(listener);
	}
	
	/**
	 * 
	 * @param listener 取消触碰事件对象的注册
	 */
	public void unRegisterMyTouchListener(MyTouchListener listener){
		
		myTouchListeners.remove(listener);
	}

	/**触屏事件的监听器*/
	public interface MyTouchListener{
		
		public void onTouchEvent(MotionEvent motionEvent);
	}
	
	/**
	 * Listeners see every event before normal dispatch and cannot consume it. They must not
	 * register or unregister during this loop, since the for-each iterator would throw
	 * ConcurrentModificationException.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		for(MyTouchListener myTouchListener:myTouchListeners){
			
			myTouchListener.onTouchEvent(ev);
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	
	@Override
	protected void onDestroy() {
	
		System.out.println("mainActivity被销毁了。。。。");
		// Pairs with the registration in initView, so the local broadcast manager no longer holds
		// this receiver after destroy.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
		super.onDestroy();
	}
	
	
	/**
	 * Runs on the main thread for each FindNewBooks broadcast: bumps the badge, wraps the received
	 * MessageItem in a one-element list, and re-broadcasts it locally under a separate action. The
	 * list goes under the key RecommendBooksActivity reads from its intent.
	 */
	class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			setBadgeView();
			
			List<MessageItem> recMessageInfos = new ArrayList<MessageItem>();
			
			MessageItem recInfos = (MessageItem) intent.getSerializableExtra("RecMessage");
			
			recMessageInfos.add(recInfos);
			
			LocalBroadcastManager instance = LocalBroadcastManager.getInstance(ViewUtils.getContext());
	        
	        Intent intentFromMainActivity=new Intent("shit");
	        
	        Bundle bundle=new Bundle();
	        
	        // The cast holds because ArrayList is Serializable.
	        bundle.putSerializable("RecMessageFromMainActivity", (Serializable)recMessageInfos);
	        
	        intentFromMainActivity.putExtras(bundle);
	        
	        instance.sendBroadcast(intentFromMainActivity);
	        
			
		}
		
	}
}
