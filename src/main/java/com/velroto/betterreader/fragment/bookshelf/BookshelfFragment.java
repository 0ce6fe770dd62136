/*
 * Shows the bookshelf screen. It turns the server shelf data into the shared static bookLists,
 * merges in books kept in the local SQLite table, and displays the result through a child
 * ListModeFragment or CoverModeFragment inside the shelf container. The static curState records
 * two things: the style (list or cover) and the mode (top-level display, selection, or inside a
 * folder). The toolbar handlers, plus menu, move popup and sort dialog branch on curState to pick
 * the child to call and the next state. New folders are saved to SQLite and posted to the server,
 * and the id the server returns is written back before the selection is moved. Sort and
 * folder-first choices are stored per user as property rows.
 */
package com.velroto.betterreader.fragment.bookshelf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.LocalFolderActivity;
import com.velroto.betterreader.activity.MainActivity;
import com.velroto.betterreader.adapter.BookShelfListAdapter;
import com.velroto.betterreader.adapter.DefaultAdapter;
import com.velroto.betterreader.adapter.MoveToAdapter;
import com.velroto.betterreader.engine.AddBooshelfDateComparator;
import com.velroto.betterreader.engine.BookshelfGrouping;
import com.velroto.betterreader.engine.BookshelfHandler;
import com.velroto.betterreader.engine.ChineseSortComparator;
import com.velroto.betterreader.engine.LastReadTimeComparator;
import com.velroto.betterreader.entity.BookInfo;
import com.velroto.betterreader.entity.BookshelfInfo;
import com.velroto.betterreader.fragment.BaseFragment;
import com.velroto.betterreader.holder.BaseHolder;
import com.velroto.betterreader.net.BookInfoProtocol;
import com.velroto.betterreader.sqlite.BaseDaoImpl;
import com.velroto.betterreader.sqlite.BooksInBookshelf;
import com.velroto.betterreader.sqlite.PropertiesInfo;
import com.velroto.betterreader.ui.HintDialog;
import com.velroto.betterreader.ui.StateChangeView;
import com.velroto.betterreader.utils.DaoHelper;
import com.velroto.betterreader.utils.DateUtils;
import com.velroto.betterreader.utils.EbookUtils;
import com.velroto.betterreader.utils.FileUtils;
import com.velroto.betterreader.utils.HttpHelper;
import com.velroto.betterreader.utils.ViewUtils;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;
import org.readium.sdk.android.launcher.util.EpubBookInfo;

/**
 * The attached activity must be a MainActivity that implements all three listener interfaces
 * below, because onAttach casts it to each. Several fields are static, so the last created
 * instance, its child fragments and its shelf list are shared through them. The static RefreshView
 * relies on that.
 */
public class BookshelfFragment extends BaseFragment implements android.view.View.OnClickListener,Serializable {
	
	protected static final String TAG = "BookshelfFragment";
	/**
	 * Each value pairs a style with a mode. Display shows the top level and Manage selects there.
	 * GroupDisplay shows the inside of a folder and GroupManage selects there.
	 */
	public enum BookShelfState {_listDisplay,_listManage,_listGroupDisplay,_listGroupManage,
		                        _coverDisplay,_coverManage,_coverGroupDisplay,_coverGroupManage}

	// 定义书架碎片状态
	public static BookShelfState curState = null;

	private ListView listView;
	private View bookshelfView;
	private LinearLayout ll_model;
	private LinearLayout ll_book_local;
	private LinearLayout ll_book_sort;
	private LinearLayout ll_book_manager;
	private FrameLayout fl_container;
	public FragmentManager fragmentManager;

	/**
	 * These are static so that the static RefreshView can reach the current child. Each
	 * SwitchTo...Mode call replaces the matching field with a new instance.
	 */
	private static ListModeFragment  listModeFragment;
	private static CoverModeFragment coverModeFragment;

	/**
	 * Holds every row read from the table, or the server rows just saved on first run.
	 * sqliteLocalBookList keeps only the local-file book rows whose file still exists.
	 */
	public List<BooksInBookshelf> sqliteBookshelfList;
	public List<BooksInBookshelf> sqliteLocalBookList;
	public BaseDaoImpl<BooksInBookshelf, Integer> sqliteBookDao;

	final static public int NULL = 0;
	final static public int HAVE_SELECTED = 1;
	final static public int NO_SELECTED = 2;
	
	/**
	 * CalculateSelectedList fills this from the active child. It is passed to move and delete, and
	 * it is cleared after each move.
	 */
	private ArrayList<BookInfo> selectedList;
	

	private BookInfoProtocol infoProtocol;
	private boolean isListBookView = true;
	/**
	 * Read by onFinishGroupButtonClick. When it is true, finishing selection inside a folder
	 * returns to the top level instead of staying in the folder, and the flag is then cleared.
	 * createSucessView resets it.
	 */
	public static boolean GroupChangeToOuter = false;

	public List<BookshelfInfo> bookshelfInfos;
	private BroadcastReceiver newBookReceiver;
	/**
	 * Holds the top-level shelf items. Folders carry their own children, which
	 * BookshelfGrouping.GetBookGroup finds by title. Sorting and folder-first reorder this list in
	 * place with clear and add, so the list object itself is kept.
	 */
	public static List<BookInfo> bookLists = new ArrayList<BookInfo>();
	/**
	 * Holds the folders the selection may be moved to, as reported by the active child. Grid
	 * positions in the move popup index into this list.
	 */
	private ArrayList<BookInfo> optionalGroupList;
	public static BookshelfFragment bookshelfFragment;

	/**
	 * Assigned by OnMoveTo. The confirm handlers of every move path dismiss it, so they depend on
	 * OnMoveTo having opened it first.
	 */
	PopupWindow moveToPopWnd = null;
	
	private MainActivity mContext;

    // 接口，播放主界面菜单项的点击动作
    public interface BookshelfMenuItemClickListener {      
        /**
         * Called with Change_Bootom_Tab_ToolBar_To_Manage_Mode or
         * Change_Bootom_Tab_ToolBar_To_Display_Mode when the shelf enters or leaves a selection
         * state.
         */
        public void OnBookshelfMenuItemClickListener(String Action);
    }
    
    /**
     * UpdateManageBottomToolbar sends No_Select when nothing is selected and Have_Select
     * otherwise.
     */
    public interface SelectBookListener{
    	public void OnSelectBookListener(String Action);
    }
    
    public interface PopupWindowDismissListener{
    	public void OnPopupWindowDismissListener(String Action);
    }

    private BookshelfMenuItemClickListener mMenuItemListener;
    private PopupWindowDismissListener mPopupWndListener;
    private SelectBookListener mSelectBookListener;
    
    @Override
    public void onAttach(Activity activity) {
    	System.out.println("bookshelf onAttach方法被调用。。。。");
    	// This cast is outside the try block, so an activity that is not a MainActivity fails here
    	// with the plain ClassCastException.
    	mContext = (MainActivity)activity;
		super.onAttach(activity);
		
		 try {  
	            mMenuItemListener = (BookshelfMenuItemClickListener)activity;  
	            mPopupWndListener = (PopupWindowDismissListener)activity;
	            mSelectBookListener = (SelectBookListener)activity;
	        } catch (ClassCastException e) {  
	            throw new ClassCastException(activity.toString()  
	                    + "must implement OnGridViewSelectedListener");   
	        }  
		 		 
		// Must run before UpdateBookshelfInfosByLocalSqliteInfo, which uses sqliteBookDao and
		// sqliteLocalBookList without checking them for null.
		initBookshelfLocalSqliteInfo();
		infoProtocol = new BookInfoProtocol();
    }

    @Override
    public View createSucessView() {
    	System.out.println("bookshelf createSucessView方法被调用。。。。");
    	// The list and cover children live in this child manager. Every SwitchTo...Mode call
    	// reuses it to replace the fragment in shelf_container.
    	fragmentManager = getChildFragmentManager();
    	
		bookshelfView = View.inflate(ViewUtils.getContext(), R.layout.fragment_bookself, null); // 使用布局xml创建View
		
		GroupChangeToOuter = false;
		
		// Every new view starts in list display, whatever style was shown before.
		curState = BookShelfState._listDisplay;
		// Published statically so getParent and other code can reach the live instance.
		bookshelfFragment = this;
		listModeFragment = new ListModeFragment();
		// commit schedules the transaction rather than running it at once. The child's own views
		// may therefore not exist yet when this method returns, although listModeFragment is
		// already set.
		fragmentManager.beginTransaction().add(R.id.shelf_container, listModeFragment).commit();
		
		selectedList = new ArrayList<BookInfo>();
		optionalGroupList = new ArrayList<BookInfo>();
		
		// The sort dialog needs this to read and write the bookshelfSort and isFolderFront
		// property rows.
		propertiesDao = new BaseDaoImpl<PropertiesInfo, Integer>(mContext, PropertiesInfo.class);
		initFragmentView();
		
		// 将获取的参数,保存到表中
		if(bookshelfInfos==null){
			Toast.makeText(mContext, "云服务暂时出现问题，请稍后刷新！", Toast.LENGTH_SHORT).show();
		}else{
			BookshelfHandler handler = new BookshelfHandler(bookshelfInfos);
			// An empty shelf only adds a toast. The grouping and the local merge below still run,
			// so local books appear even when the server returned nothing.
			if(bookshelfInfos.size()==0){
				Toast.makeText(mContext, "暂时还没有书籍，请到书城看看吧！", Toast.LENGTH_SHORT).show(); 
			}
			
			// Replaces the static list with the server grouping. The local books merged next are
			// appended to this new list, not to one left over from an earlier view.
			bookLists = handler.getGroup();
			Log.e(TAG, "bookLists前:"+bookLists.size());
			// On first run this seeds the table from the server rows. Otherwise it prunes missing
			// local files and adds the remaining local books to bookLists.
			UpdateBookshelfInfosByLocalSqliteInfo();
		}
        //注册一个广播（onDestroy 时注销）
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
        // The receiver is kept in a field so onDestroy can unregister the same object. It listens
        // only for the NewBookCome action.
        lbm.registerReceiver(newBookReceiver = new BroadcastReceiver()
        {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
			}            
        }, new IntentFilter("NewBookCome"));
        
        GlobalConstants.m_bShowCheckBox = false;
		return bookshelfView;
	}

	@Override
	public void onDestroy() {
		// The receiver is created only in createSucessView, so the fragment may be destroyed
		// before it exists.
		if(newBookReceiver!=null)
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(newBookReceiver);
		super.onDestroy();
	}

	/**
	 * Returns the static last-created instance, which is not necessarily this one when several
	 * instances have existed.
	 */
	public BookshelfFragment getParent(){
		return bookshelfFragment;
	}
	
	private PopupWindow pop;
	private BaseDaoImpl<PropertiesInfo, Integer> propertiesDao;
	private TextView topCenterTextView;
	private TextView manageButton;
	private TextView finishButton;
	private ImageView plusImageView;
	private FrameLayout mTopLeftLinearLayout;
	private FrameLayout mTopRIghtLinearLayout;
	private ImageView logoImageView;
	private ImageView leftArrowImageView;
	private ArrayList<BookInfo> booklistForSort;
	private ArrayList<BookInfo> grouplistForSort;
	/**
	 * The radio button id last reported by the sort group's listener. It stays 0 until a button is
	 * checked.
	 */
	private int checkedIdOfSorting;
	/**
	 * Holds the text true or false, mirroring the folder-first checkbox. The same text is written
	 * to the property row.
	 */
	private String isFolderChecked="false";
	/**
	 * The sort dialog currently open. The OK and Cancel buttons inside its layout dismiss it
	 * through this field.
	 */
	private AlertDialog dialog;
	/**
	 * The isFolderFront value last read from the property table by initCheckedBox, compared with
	 * the new choice in checkedFolderFront.
	 */
	private String originalFolderInfo = "false";

	/**
	 * Only the two top corner frames get click listeners here. Both go through onClick, which
	 * picks the left or right handler by view id.
	 */
	private void initFragmentView() {
		fl_container = (FrameLayout) bookshelfView.findViewById(R.id.shelf_container);
		mTopLeftLinearLayout = (FrameLayout) bookshelfView.findViewById(R.id.bookshelf_topleft_linearlayout);
		mTopRIghtLinearLayout = (FrameLayout) bookshelfView.findViewById(R.id.bookshelf_topright_linearlayout);
		logoImageView = (ImageView) bookshelfView.findViewById(R.id.iv_bookshelf_topleft);
		leftArrowImageView = (ImageView) bookshelfView.findViewById(R.id.iv_bookshelf_arrowleft);
		topCenterTextView = (TextView) bookshelfView.findViewById(R.id.tv_bookshelf_topcenter);
		manageButton = (TextView)bookshelfView.findViewById(R.id.bookshelf_manage_Btn);
		finishButton = (TextView) bookshelfView.findViewById(R.id.bookshelf_finish_Btn);
		plusImageView = (ImageView) bookshelfView.findViewById(R.id.iv_bookshelf_plus);
			
		mTopLeftLinearLayout.setOnClickListener(this);
		mTopRIghtLinearLayout.setOnClickListener(this);
    }

	/**
	 * 获取网络数据
	 */
	@Override
	public void getDataFromNet() {
		// The result replaces bookshelfInfos, which createSucessView converts into bookLists. A
		// failed fetch gives null, which createSucessView reports.
		bookshelfInfos = infoProtocol.getJsonFromNet("0-20");
		// The null test is part of the loop condition, so a failed fetch logs nothing and throws
		// nothing here.
		for (int i = 0; bookshelfInfos != null && i < bookshelfInfos.size(); i++) {
			Log.e(TAG, "书籍是"+bookshelfInfos.get(i).toString());
		}
	}
	
	/**
	 * Safe to call repeatedly: an existing DAO and list are kept.
	 */
	public void initBookshelfLocalSqliteInfo(){
		if(sqliteBookDao==null){
			sqliteBookDao = DaoHelper.getDaoInstance(); 
		}
		
		if(sqliteLocalBookList==null)
			sqliteLocalBookList = new ArrayList<BooksInBookshelf>();
	}
	
	
	/**
	 * With an empty table, the server rows are saved as the initial content and no local books are
	 * merged. Otherwise getBookLocalList filters the rows and addLocalBookToList appends the
	 * result to bookLists. An SQLException is only printed, and bookLists then stays as built from
	 * the server data.
	 */
	public void UpdateBookshelfInfosByLocalSqliteInfo(){
		try {
			sqliteBookshelfList = sqliteBookDao.queryAll();
		  if(sqliteBookshelfList== null || sqliteBookshelfList.size()==0){
			  SaveBooksOfBookshelfToSqlite();
			  System.out.println("保存云数据到本地");
		  }else{
			  // Cleared first so that repeated calls do not add the same local book twice.
			  sqliteLocalBookList.clear();
			  System.out.println("重新调用"+sqliteBookshelfList.size());
			  getBookLocalList();
			  addLocalBookToList();
		  }
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Converts each surviving local row into a BookInfo and places it. A row with parent 0 goes to
	 * the top level. A row whose parent matches a folder row's BookcaseNo goes into the in-memory
	 * folder of that title. Anything else also goes to the top level. Example: ParentNo 12 and a
	 * folder row with BookcaseNo 12 titled Novels put the book into Novels, if bookLists has that
	 * group. Each placement refreshes the view.
	 */
	private void addLocalBookToList(){
		if(sqliteLocalBookList.size()>0){
		    for(BooksInBookshelf bib : sqliteLocalBookList){  
		    	 String groupId = bib.getParentNo();
                 BookInfo newbook = new BookInfo();
                 newbook.setLocalPath(bib.getBookFilePath());
                 newbook.setTitle(bib.getBookTitle());
                 if(bib.getLastReadTime() != null && !bib.getLastReadTime().equals("")){
                	 // The stored text is parsed as a long and formatted by DateUtils. A null or
                	 // empty value gives an empty date, and text that is not a number throws
                	 // NumberFormatException.
                	 newbook.setDate(DateUtils.longToString(Long.parseLong(bib.getLastReadTime()),"yyyy-MM-dd HH:mm:ss"));
                 }else{
                	 newbook.setDate("");
                 }
                 // IsLocalFile 1 marks a file on the device. Any other value means a cloud book.
                 boolean isLocal = (bib.getIsLocalFile().equals("1")) ? true : false;
                 newbook.setLocalBook(isLocal);
                 newbook.setParentId(bib.getParentNo());
                 newbook.setBookCover(bib.getBookCover());
                 newbook.setGuid(bib.getBookGUID());
                 
                 // ItemType 1 is a book, and any other value is treated as a folder.
                 boolean isFolder = (bib.getItemType().equals("1")) ?  false : true; // ItemType:1,Book;2,Folder
                 newbook.setFolder(isFolder);
                 
                 
                 
		    	// Parent 0 is the top level. saveNewGroupForSql writes the same value for new
		    	// top-level folders.
		    	if(groupId.equals("0"))   // --root, 直接加在root
		    	 {
		    	    AddOneLocalbook(newbook);
		    	    continue;
		    	 }
		    	 else
		    	 {	    		 
		    		 String groupTitle = IsBookshelfHaveSuchGroup(groupId);
		    		 if(groupTitle != null)  // 看书架上是否有此文件夹
		    		 {
		    			 newbook.setParentId(groupId);
		    			 // The folder row supplies only a title, so the in-memory group is found
		    			 // by that title.
		    			 BookInfo group = BookshelfGrouping.GetBookGroup( groupTitle, bookLists);
		    			 
		    			 if(group != null)
		    			    AddOneLocalbookToGroup(newbook,group);
		    			 else
		    				AddOneLocalbook(newbook);
		    		 }
		    		 else
		    		 {  
		    			 AddOneLocalbook(newbook);
		    		 }
		    	 }
		          
		    }
		}
	}
	
	private void getBookLocalList() {
		
		// Keeps a local-file book row only if its file still exists at BookFilePath, and deletes the
		// row otherwise. The deleted row stays in sqliteBookshelfList because only the table is
		// changed, so this loop's indexes stay valid. Folder rows are not collected here.
		for(int i=0;i<sqliteBookshelfList.size();i++){
	        	BooksInBookshelf book = sqliteBookshelfList.get(i);
	        	  boolean isBook = (book.getItemType().equals("1"))? true:false;
	        	  boolean isLocal = (book.getIsLocalFile().equals("1"))? true:false;
	        	  
	        	  if(isBook && isLocal)
	        	  {
	        		  if(new File(book.getBookFilePath()).exists())
	        		  {
	        			  sqliteLocalBookList.add(book);
	        		  }
	        		  else
	        		  {
	        			  try {
							sqliteBookDao.delete(book);
						} catch (SQLException e) {
							e.printStackTrace();
						}
	        		  }
	        	  }
	        	  	        	  
	        	  if(isBook && !isLocal)
	        	  {
	        		  EbookUtils.isExistLocalBook(book.getBookTitle());
	        		  continue;
	        	  }
		}	
	}
	
	/**
	 * Searches the SQLite rows, not bookLists, for a folder row (ItemType 2) whose BookcaseNo
	 * equals the id. It returns the first match's title, or null when nothing matches.
	 */
	public String IsBookshelfHaveSuchGroup(String groupID)
	{
		String bookTitle = null;
		for (BooksInBookshelf bb : sqliteBookshelfList) {
			if(bb.getItemType().equals("2") && bb.getBookcaseNo().equals(groupID))
			{
				 bookTitle = bb.getBookTitle();
				 return bookTitle;
			}
		}
		
		return bookTitle;		
	}
	
	/**
	 * Scans the files directly inside /sdcard/epubtest whose path ends with Extension and reads
	 * each one's GUID through EpubBookInfo. On the first match it appends that path to the
	 * caller's buffer and returns true. With Extension .epub, a file named a.epub is checked and
	 * a.txt is not. The buffer acts as an output parameter and is left unchanged when false is
	 * returned.
	 */
	public boolean IsSDCardHaveSuchBook(String guid,String Extension,StringBuffer path)
	{
		File [] files = new File("/sdcard/epubtest").listFiles();
		
		for(int i=0;i<files.length;i++){  
		    File f = files[i];  
		    if(f.isFile() && f.getPath().substring(f.getPath().length()-Extension.length())
		    		.equals(Extension)){
		    	String curpath = f.getPath();
		    	String gid = EpubBookInfo.GetEBookGUID(curpath);		    	
		    	if(gid.equals(guid))
		    	{
		    		path.append(curpath);
		    		return true;
		    	}		    	
		    }  
		}
		return false;		
	}
	
    
	/**
	 * Static so that code without an instance can add a book. The book goes to the end of the top
	 * level and the view is redrawn once per book.
	 */
	public static void AddOneLocalbook(BookInfo localBook){
		bookLists.add(localBook);
		RefreshView();
	}
	
	/**
	 * Adds to the end of the given folder's own items, not to the top-level list, and then
	 * redraws.
	 */
	public static void AddOneLocalbookToGroup(BookInfo localBook,BookInfo group){
		group.Add(localBook);		
		RefreshView();
	}
	
	/**
	 * Converts each server entry with Net2Sqlite and adds it to the in-memory row list before
	 * saving it, in server order. An SQLException stops the loop, and the rows saved before it
	 * stay saved.
	 */
	public void SaveBooksOfBookshelfToSqlite() throws SQLException{	
		for(int i=0;i<bookshelfInfos.size();i++){
			BookshelfInfo info = bookshelfInfos.get(i);
			BooksInBookshelf localBook = new BooksInBookshelf();
			BooksInBookshelf.Net2Sqlite(info,localBook);
			sqliteBookshelfList.add(localBook);

			sqliteBookDao.save(localBook);			
		}
	}


	/**
	 * Always reports a successful server state, whatever getDataFromNet returned. The null case is
	 * handled by the toast in createSucessView.
	 */
	@Override
	public StateChangeView.ServerState getServerStatus() {
		return StateChangeView.ServerState.SUCESS_SERVER;
	}
	
	/**
	 * The move ids come from views wired in OnMoveTo's popup, and the top corner ids from
	 * initFragmentView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.moveto_bookshelf_linearLayout:
			onClickMovetoBookshelf(v);
			break;
		case R.id.moveto_previous_linearLayout:
			onClickMoveToPreviousGroup(v);
			break;
		case R.id.moveto_create_group_linearLayout:
			onClickCreateNewGroup(v);
			break;
		case R.id.bookshelf_topleft_linearlayout:
			onTopLeftButtonClick(v);
			break;
		case R.id.bookshelf_topright_linearlayout:
			onTopRightButtonClick(v);
			break;
		default:
			break;
		}
	}
	

	/**
	 * Inside a folder this acts as back: the child reports the parent folder's title. root returns
	 * to top-level display. Any other parent keeps the GroupDisplay state and shows that parent's
	 * title. In every other state it opens the drawer.
	 */
	private void onTopLeftButtonClick(View v) {
		if(curState==BookShelfState._listGroupDisplay){ // 1.先点击文件夹，由文件夹进一步显示
			String ps = listModeFragment.GetParentGroupTitle();
			if(ps.equals("root")){
				ChangeToStandardToolbar();
				// Runs before curState changes, because DisplayOuterGroup acts only in a
				// GroupDisplay state.
				DisplayOuterGroup("root");
				curState=BookShelfState._listDisplay;
			}else{
				ChangeToOutterGroupToolbar(ps);
				DisplayOuterGroup(ps);
			}
		}else if(curState==BookShelfState._coverGroupDisplay){
			String ps = coverModeFragment.GetParentGroupTitle();
			if(ps.equals("root")){
				ChangeToStandardToolbar();
				DisplayOuterGroup("root");
				curState=BookShelfState._coverDisplay;
			}else{
				ChangeToOutterGroupToolbar(ps);
				DisplayOuterGroup(ps);
			}
		}else{
			openSlidingMenu(v);
		}
	}

	/**
	 * Each state maps to one action: Display opens the plus menu, Manage finishes, GroupDisplay
	 * starts selection in the folder, and GroupManage finishes it. The returns matter. Without the
	 * one after onManageGroupButtonClick, the GroupManage state it sets would match the next test
	 * and finish immediately.
	 */
	private void onTopRightButtonClick(View v) {
		// 1.列表或封面模式，显示加号菜单
		if(curState==BookShelfState._listDisplay||curState==BookShelfState._coverDisplay){
			onPlusButtonClick(v);
			return;
		}
		
		// 2.非分组编辑模式，完成编辑
		if(curState==BookShelfState._listManage||curState==BookShelfState._coverManage){
			onFinishButtonClick(v);
			return;
		}
		
		// 3.分组模式，进入编辑模式
		if(curState==BookShelfState._listGroupDisplay||curState==BookShelfState._coverGroupDisplay){
			onManageGroupButtonClick(v);
			return;
		}
		
		// 4.分组编辑模式，还原+。
		if(curState==BookShelfState._listGroupManage||curState==BookShelfState._coverGroupManage){
			onFinishGroupButtonClick(v);
			return;
		}
	}

	// 3.4 新建文件夹
	private void onClickCreateNewGroup(View v){
		// 导入新建文件夹布局
		View view = View.inflate(mContext, R.layout.create_group_popwindow_of_bookshelf, null);
		// The popup fills the screen and is focusable so the EditText can take typing.
		final PopupWindow newGroupPop = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		final EditText edit = (EditText) view.findViewById(R.id.create_group_edittext);
		// 	1.设置获取焦点     2.设置外部点击取消   3.设置背景
		newGroupPop.setFocusable(true);
		newGroupPop.setOutsideTouchable(false);
		newGroupPop.setBackgroundDrawable(new BitmapDrawable());
		
		newGroupPop.showAtLocation(view, Gravity.LEFT | Gravity.TOP, 0, 0);// 相对于坐标（0，0）
		// Tapping the popup's root view closes it.
		setOnDismissListener(view, newGroupPop);
		
		// 创建新分组的取消按钮 
		Button cancelBtn = (Button) view.findViewById(R.id.create_group_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				newGroupPop.dismiss();
			}
		});
		
		// 创建新分组的确定按钮-- 直接将新的group添加到书架的集合中
		Button okBtn = (Button) view.findViewById(R.id.create_group_ok);
		// An empty name only shows a toast, and the popup closes in either case. The current
		// folder title comes from the list child in list selection states and from the cover child
		// otherwise. At the top level the new folder joins bookLists with parent 0. Inside a
		// folder it joins that folder and records the folder's id as its parent. The SQLite row is
		// saved at once, and the server call then supplies the new id.
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String input = edit.getText().toString();
				if(input.equals("")){
					Toast.makeText(mContext, "分组名不能为空！", Toast.LENGTH_SHORT).show();
				}else{
					
					BookInfo group = new BookInfo();
					group.setFolder(true);
					group.setTitle(input);
					group.setDrawable(FileUtils.getFolderPath());
					
					String curGroupTitle;
					if(curState==BookShelfState._listManage||curState==BookShelfState._listGroupManage){
						curGroupTitle  = listModeFragment.GetSelfGroupTitle();
					}else{
						curGroupTitle  = coverModeFragment.GetSelfGroupTitle();
					}
					
					if(curGroupTitle.equals("root")){
						group.setParentFolder(null);
						bookLists.add(group);
						
						// 将文件夹保存到数据库中
						saveNewGroupForSql(group);
						// 保存到服务器上，并返回ID
						saveNewGroupForServer(group);
					}else{
						// The enclosing folder is found by title in bookLists, including nested
						// levels handled by GetBookGroup.
						BookInfo curGroup = BookshelfGrouping.GetBookGroup(curGroupTitle, bookLists);
						group.setParentFolder(curGroup);
						curGroup.Add(group);
						
						// 将文件夹保存到数据库中
						saveNewGroupInGroupForSql(group,curGroup);
						// 保存到服务器上，并返回ID
						saveNewGroupInGroupForServer(group,curGroup);
					}
					
				}
				
				newGroupPop.dismiss();
			}
		});
	}

	/**
	 * Adds a click listener to the popup's root view so a tap there closes it. It does not
	 * register a PopupWindow dismiss callback.
	 */
	private void setOnDismissListener(View view,final PopupWindow newGroupPop) {
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				newGroupPop.dismiss();
			}
		});
	}

	/**
	 * Posts the folder as JSON to insertBookcaseReturnId, with parentId set to the enclosing
	 * folder's id. The response body is taken as the new id: it is stored on the group, written to
	 * BookcaseNo in SQLite, and then the selection is moved. On failure only a log line is
	 * printed, so BookcaseNo stays unset and nothing is moved.
	 */
	protected void saveNewGroupInGroupForServer(final BookInfo group,BookInfo curGroup) {
		HttpUtils httpUtils =  HttpHelper.getInstance();
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		try {
			json.put("userId", GlobalValues.UserID);
			json.put("bookGuid", group.getGuid());
			json.put("bookcaseName", group.getTitle());
			json.put("itemType", "2"); 
			json.put("parentId",curGroup.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// If building the UTF-8 entity fails, the exception is printed and the request is still
		// sent, without a body.
		try {
			params.addHeader("Content-Type", "application/json");
			StringEntity se = new StringEntity(json.toString(), "utf-8");
			params.setBodyEntity(se);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		
		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVICE_SITE + "/bookcase/insertBookcaseReturnId", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				 System.out.println("上传数据失败"+arg0.toString()+" "+arg1);
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// The raw response text is used as the id with no parsing.
				String result = arg0.result;
				group.setId(result);
				updateBookcaseNo(result,group);
				
				System.out.println("上传文件夹成功"+result);
				
				// 移动选中的文件夹
				MoveSelectedItemsToNewGroup(group);
			}
		});
	}

	/**
	 * Same request as for a folder inside a folder, except that parentId is 0 to mark the top
	 * level.
	 */
	protected void saveNewGroupForServer(final BookInfo group) {
		HttpUtils httpUtils =  HttpHelper.getInstance();
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		try {
			json.put("userId", GlobalValues.UserID);
			json.put("bookGuid", group.getGuid());
			json.put("bookcaseName", group.getTitle());
			json.put("itemType", "2");   // 1 book 2 folder
			json.put("parentId","0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			params.addHeader("Content-Type", "application/json");
			StringEntity se = new StringEntity(json.toString(), "utf-8");
			params.setBodyEntity(se);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		
		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVICE_SITE + "/bookcase/insertBookcaseReturnId", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				 System.out.println("上传数据失败"+arg0.toString()+" "+arg1);
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				group.setId(result);
				updateBookcaseNo(result,group);
				
				System.out.println("上传文件夹成功"+result);
				
				// 移动选中的文件夹
				MoveSelectedItemsToNewGroup(group);
			}
		});
	}

	/**
	 * Sets BookcaseNo on every row whose BookTitle equals the folder's title. A book or another
	 * folder with the same title therefore receives the same id.
	 */
	protected void updateBookcaseNo(String result,BookInfo group) {
		try {
			UpdateBuilder<BooksInBookshelf, Integer> updateBuilder = sqliteBookDao.getDao().updateBuilder();
			// set the criteria like you would a QueryBuilder
			updateBuilder.updateColumnValue("BookcaseNo", result).where().eq("BookTitle",group.getTitle());
			updateBuilder.update();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Builds a folder row whose ParentNo is the enclosing folder's id and saves it. For a folder
	 * created in this session, that id is filled only after its own server call returns.
	 * BookcaseNo stays empty until updateBookcaseNo runs.
	 */
	protected void saveNewGroupInGroupForSql(BookInfo group,BookInfo curGroup) {
		BooksInBookshelf bookshelf = new BooksInBookshelf();
		bookshelf.setAppendTime(DateUtils.getCurrentTime());
		bookshelf.setBookStatus("0");
		bookshelf.setBookTitle(group.getTitle());
		bookshelf.setIsLocalFile("0");
		bookshelf.setItemType("2");  // 2 is folder
		bookshelf.setParentNo(curGroup.getId());
		bookshelf.setReadCount("0");
		// The UserID column takes GlobalValues.UserName, the same key the property queries use,
		// while the server request sends GlobalValues.UserID.
		bookshelf.setUserID(GlobalValues.UserName);
		
		try {
			BaseDaoImpl<BooksInBookshelf, Integer> booksDao =  DaoHelper.getDaoInstance();
			booksDao.saveOrUpdate(bookshelf);// 加入数据
			System.out.println("组中组  数据插入数据库");
		} catch (SQLException e) {
            e.printStackTrace();
        }		
	}

	/**
	 * The top-level version of the folder row, with ParentNo 0 as addLocalBookToList expects for
	 * the top level.
	 */
	protected void saveNewGroupForSql(BookInfo group) {
		BooksInBookshelf bookshelf = new BooksInBookshelf();
		bookshelf.setAppendTime(DateUtils.getCurrentTime());
		bookshelf.setBookStatus("0");
		bookshelf.setBookTitle(group.getTitle());
		bookshelf.setIsLocalFile("0");
		bookshelf.setItemType("2");  // 2 is folder
		bookshelf.setParentNo("0");
		bookshelf.setReadCount("0");
		bookshelf.setUserID(GlobalValues.UserName);
		
		try {
			BaseDaoImpl<BooksInBookshelf, Integer> booksDao =  DaoHelper.getDaoInstance();
			booksDao.saveOrUpdate(bookshelf);// 加入数据
			System.out.println("新建分组数据插入数据库");
		} catch (SQLException e) {
            e.printStackTrace();
        }	
	}

	// 3.2 移动到书架
	private void onClickMovetoBookshelf(View v){
		// Asks for confirmation. OK moves the selection to the top level, passed as a null target,
		// and closes both the dialog and the move popup.
		final HintDialog dialog = new HintDialog(mContext); 
		dialog.setDialogListener(new HintDialog.HintDialogResultListener() {
			public void onHintDialogResultListener(String Action) {
				if (Action.equals("hint_dialog_ok")) {
					MoveSelectedItemsToNewGroup(null);
					dialog.dismiss();
					moveToPopWnd.dismiss();
				} else {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
		
	}
	
	/**
	 * A null goalGroup means the top level. The list child handles the list selection states and
	 * the cover child every other state. Both selection lists are cleared afterwards.
	 */
	private void MoveSelectedItemsToNewGroup(BookInfo goalGroup){
		if(curState==BookShelfState._listManage||curState==BookShelfState._listGroupManage){
			listModeFragment.MoveSelectedItemsToNewGroup(goalGroup,selectedList);
		}else{
			coverModeFragment.MoveSelectedItemsToNewGroup(goalGroup,selectedList);
		}
		selectedList.clear();
		optionalGroupList.clear();
	}
	// 3.3 移动到前一分组
	private void onClickMoveToPreviousGroup(View v){
		// Finds the current folder by title and moves the selection to its parent, or to the top
		// level when the folder has no parent.
		final HintDialog dialog = new HintDialog(mContext); 
		dialog.setDialogListener(new HintDialog.HintDialogResultListener() {
			public void onHintDialogResultListener(String Action) {
				if (Action.equals("hint_dialog_ok")) {
					
					String curGroupTitle;
					if(curState==BookShelfState._listManage||curState==BookShelfState._listGroupManage){
						curGroupTitle  = listModeFragment.GetSelfGroupTitle();
					}else{
						curGroupTitle  = coverModeFragment.GetSelfGroupTitle();
					}
					
					BookInfo curGroup = BookshelfGrouping.GetBookGroup(curGroupTitle, bookLists);
					BookInfo parent = curGroup.getParentFolder();
					if(parent==null){
						MoveSelectedItemsToNewGroup(null);
					}else{
						MoveSelectedItemsToNewGroup(parent);
					}
					dialog.dismiss();
					moveToPopWnd.dismiss();
				} else {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	protected void openSlidingMenu(View v) {
		
		// The drawer belongs to the MainActivity cast in onAttach.
		mContext.drawerLayout.openDrawer(Gravity.LEFT);
	}
	
	/**
	 * 展示加号菜单项
	 * @param btn
	 */
	public void onPlusButtonClick(final View btn) {
		// Only the switch to the other style is shown. In other states both entries keep the
		// visibility set in the menu file.
		PopupMenu popMenu = new PopupMenu(mContext, btn);
		mContext.getMenuInflater().inflate(R.menu.popmenu_bookshelf, popMenu.getMenu());
		Menu menu = popMenu.getMenu();
		// 根据状态设置列表或封面模式
		if(curState==BookShelfState._listDisplay){
			menu.findItem(R.id.id_popupmenu_frontpage_mode).setVisible(true);
			menu.findItem(R.id.id_popupmenu_list_mode).setVisible(false);
		}else if(curState==BookShelfState._coverDisplay){
			menu.findItem(R.id.id_popupmenu_frontpage_mode).setVisible(false);
			menu.findItem(R.id.id_popupmenu_list_mode).setVisible(true);
		}
			
		popMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.id_popupmenu_list_mode:
					SwitchToListMode();
					break;
				case R.id.id_popupmenu_frontpage_mode:
					SwitchToCoverMode();
					break;
				case R.id.id_popupmenu_manage:
					SwitchToManageState();
					break;
				case R.id.id_popupmenu_sort:
					SwitchToSort();
					break;
				case R.id.id_popupmenu_local:
					SwitchToLocalFolder();
					break;
				default:
					break;
				}
				// Returning false leaves the click unconsumed, but the action has already run by
				// then.
				return false;
			}
		});
		//让图标显示
		try {

			// Reads PopupMenu's private mPopup helper by reflection and calls its
			// setForceShowIcon(true) so item icons appear. Any failure, for example a missing
			// field or method, is printed and the menu shows without icons.
			Field mPopup = Class.
					forName(popMenu.getClass().getName()).
					getDeclaredField("mPopup");
			mPopup.setAccessible(true);
			Object menuPopupHelper = mPopup.get(popMenu);
			Class<?> classPopupHelper = Class.
					forName(menuPopupHelper.getClass().getName());
			Method setForceIcons = classPopupHelper.
					getMethod("setForceShowIcon", boolean.class);
			setForceIcons.invoke(menuPopupHelper, true);
		}catch (Exception e){
			e.printStackTrace();
		}

		popMenu.show();
		
	}

	// 4.0 转到手机本地目录查看
	public void SwitchToLocalFolder(){
		Intent intent = new Intent(mContext,LocalFolderActivity.class);
		mContext.startActivity(intent);
	}

	// 4.1 转到书架排序
	@SuppressLint("NewApi")
	public void SwitchToSort(){
		// 排序布局
		View view = View.inflate(mContext, R.layout.sort_popwindow_of_bookshelf, null);
		
		// Two OK paths exist: this positive button and the sort_ok button inside the layout. Both
		// run the same three steps: reorder by checkedIdOfSorting, apply the folder-first choice,
		// and store it.
		dialog = new AlertDialog.Builder(getActivity())
		.setTitle("书籍排序")
		.setView(view)
		.setNegativeButton("取消",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setPositiveButton("确定",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				 // 列表刷新排序 
				sortByCheckedId(checkedIdOfSorting);
				
				// 根据选择显示文件夹在前和文件在前
				checkedFolderFront(isFolderChecked);
				
				// 更新数据库 文件夹在前的选择改变
				updateIsFolderFront(isFolderChecked);
				
				Toast.makeText(mContext, "ok", Toast.LENGTH_SHORT).show();
				
				dialog.dismiss();
			}
		}).create();
		dialog.show();		
		
		Button cancelBtn = (Button) view.findViewById(R.id.sort_cancel);// 排序布局取消按钮 
		setOnCancelListener(cancelBtn);		
		Button okBtn = (Button) view.findViewById(R.id.sort_ok);// 排序布局确定按钮
		setOnOkListener(okBtn);
		
		// 根据数据库中保存的排序方式初始化选项
		RadioGroup group = (RadioGroup) view.findViewById(R.id.sort_radioGroup);
		// The listeners are attached first, so the saved choice applied here also sets
		// checkedIdOfSorting and isFolderChecked, and OK pressed untouched keeps it.
		setOnSortListener(group);
		// A stored value also makes selectedByPropertyValue re-sort bookLists right away. Opening
		// the dialog therefore reapplies the saved order even if it is then cancelled.
		initBookshelfSort(group);
		
		CheckBox cb_isFolderFont = (CheckBox) view.findViewById(R.id.sort_checkbox);
		setOnCheckedListener(cb_isFolderFont);
		// Also records the stored value in originalFolderInfo, which checkedFolderFront compares
		// against.
		initCheckedBox(cb_isFolderFont);
		// A box left unchecked fires no listener, so the choice of a cancelled dialog is reset here.
		isFolderChecked = cb_isFolderFont.isChecked() ? "true" : "false";
		
		view.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				
			}
		});
	}
	
	/**
	 * Stores the checkbox state as the text true or false, which is both what checkedFolderFront
	 * tests and what is written to the property row.
	 */
	private void setOnCheckedListener(CheckBox cb_isFolderFont) {
		cb_isFolderFont.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					isFolderChecked = "true";
				else
					isFolderChecked = "false";
			}
		});
	}

	/**
	 * Looks up this user's isFolderFront property. If there is none, the box is left unchecked and
	 * a false row is saved so later updates have a row to change. Otherwise the stored text
	 * becomes originalFolderInfo and sets the box.
	 */
	private void initCheckedBox(CheckBox cb_isFolderFont) {
		Map<String, Object> map1 = new HashMap<String,Object>();
		map1.put("UserID", GlobalValues.UserName); // 当前用户的UserID
		map1.put("PropertyName","isFolderFront");
		List<PropertiesInfo> isFolderFront;
		try {
			isFolderFront = propertiesDao.query(map1);
			if(isFolderFront==null||isFolderFront.size()==0){
				cb_isFolderFont.setChecked(false); // 默认没有选择
				// 之前未进行过所有属性的保存，保存isFolderFront默认为false
				saveIsFolderFront();
			}else{
				String propertyValue = isFolderFront.get(0).getPropertyValue();
				originalFolderInfo = propertyValue;
				checkedByPropertyValue(propertyValue,cb_isFolderFont);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}		
	}

	private void checkedByPropertyValue(String propertyValue,CheckBox cb_isFolderFont) {
		// Only the exact text false leaves the box unchecked. Any other stored value checks it.
		if("false".equals(propertyValue))
			cb_isFolderFont.setChecked(false);
		else
			cb_isFolderFont.setChecked(true);
	}
	/**
	 * 保存isFolderFront 默认为false
	 */
	private void saveIsFolderFront() {
		PropertiesInfo setting =  new PropertiesInfo();
		setting.setUserID(GlobalValues.UserName+""); // 用户ID
		setting.setPropertyName("isFolderFront");
		setting.setPropertyValue("false");
		try {
			propertiesDao.save(setting);
		} catch (SQLException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Only records the chosen radio id. Nothing is re-sorted until an OK button runs
	 * sortByCheckedId.
	 */
	private void setOnSortListener(RadioGroup group) {
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkedId) {
				checkedIdOfSorting = checkedId;	
			}
		});
		
	}
	/**
	 * 根据数据库中属性来选中相应的选项
	 * @param group
	 */
	private void initBookshelfSort(RadioGroup group) {
		// No row means first use. The join-time button is checked and byJoin is saved as the
		// default. Checking it also fires the listener, so checkedIdOfSorting becomes the
		// join-time id.
		Map<String, Object> map1 = new HashMap<String,Object>();
		map1.put("UserID", GlobalValues.UserName); // 当前用户的UserID
		map1.put("PropertyName","bookshelfSort");
		List<PropertiesInfo> bookshelfSort;
		try {
			bookshelfSort = propertiesDao.query(map1);
			if(bookshelfSort==null||bookshelfSort.size()==0){
				group.check(R.id.radioStartTime);  // 默认按照加入时间排序
				// 之前未进行过所有属性的保存，保存的默认排序方式
				saveSortInfo();
			}else{
				String propertyValue = bookshelfSort.get(0).getPropertyValue();
				selectedByPropertyValue(propertyValue,group);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	private void selectedByPropertyValue(String propertyValue,RadioGroup group) {
		// Splits first because every sort method reads the two split lists. An unknown stored
		// value checks no button and reorders nothing, and checkedIdOfSorting keeps its earlier
		// value.
		dividedIntoTwo();  // 排序前将列表分成两部分
		switch (propertyValue) {
		case "byJoin":
			group.check(R.id.radioStartTime);
			sortByBookJoinTime();
			break;
		case "byBookName":
			group.check(R.id.radioTitle);
			sortByBookName();
			break;
		case "byReadingTime":
			group.check(R.id.radioReadTime);
			sortByReadingTime();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 保存排序方式
	 */
	private void saveSortInfo() {
		PropertiesInfo setting =  new PropertiesInfo();
		setting.setUserID(GlobalValues.UserName+""); // 用户ID
		setting.setPropertyName("bookshelfSort");
		// Matches the join-time button that initBookshelfSort checks when this default is written.
		setting.setPropertyValue("byJoin");
		try {
			propertiesDao.save(setting);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 点击确定之后，根据选择进行排序
	 * @param checkedId
	 */
	private void sortByCheckedId(int checkedId) {
		// An id that matches no button, such as 0 when nothing was ever checked, sorts nothing and
		// leaves bookshelfSort null. updateSortInfo then stores byJoin.
		String bookshelfSort = null;
		dividedIntoTwo();
		switch (checkedId) {
		case R.id.radioTitle:
			sortByBookName();
			bookshelfSort = "byBookName";
			break; 
		case R.id.radioStartTime:
			sortByBookJoinTime(); 
			bookshelfSort = "byJoin";
			break;
		case R.id.radioReadTime:
			sortByReadingTime();
			bookshelfSort = "byReadingTime";
			break;
		default:
			break;
		}
		// 更新数据库中排序方式
		updateSortInfo(bookshelfSort);
		
	}
	/**
	 * 将书籍和文件分开来
	 */
	private void dividedIntoTwo() {
		// Replaces both split lists with new ones and splits only the top level of bookLists, so
		// items inside folders are never sorted. Collections.sort is stable, so items with equal
		// keys keep their current shelf order.
		booklistForSort = new ArrayList<BookInfo>();
		grouplistForSort = new ArrayList<BookInfo>();
		for(int i=0;i<bookLists.size();i++){ // 加入顺序影响排序效果
			BookInfo bt = bookLists.get(i);
			if(!bt.isFolder()){
				booklistForSort.add(bt);
			}else{
				grouplistForSort.add(bt);
			}
		} 
	}

	// 更新数据库中保存的排序方式
	private void updateSortInfo(String bookshelfSort) {
		
		Map<String, Object> where = new HashMap<String,Object>();  // 当前用户的UserID
		where.put("UserID",GlobalValues.UserName);
		where.put("PropertyName","bookshelfSort");
		
		Map<String, Object> newValues = new HashMap<String,Object>();
		// Only the value column of the row matched by user and property name is updated. A null
		// choice is stored as byJoin.
		newValues.put("PropertyValue",bookshelfSort==null?"byJoin":bookshelfSort);
		try {
			propertiesDao.updateSomeColumnsOfARow(where,newValues); 
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 根据上次阅读时间排序
	 */
	private void sortByReadingTime() {
		// Books and folders are sorted separately with the same comparator and then rejoined in
		// place. CombineTwoLists chooses which half comes first from
		// GlobalConstants.m_bGroupShowFirst, not from the folder-first checkbox. In list display
		// the list child is reinitialised. In any other state the cover child is re-sorted.
		Collections.sort(booklistForSort, new LastReadTimeComparator());
		Collections.sort(grouplistForSort,new LastReadTimeComparator());
		bookLists.clear();
		CombineTwoLists(booklistForSort,grouplistForSort);
		if(curState==BookShelfState._listDisplay){
			listModeFragment.InitListView();
		}else{
			coverModeFragment.ReSort();
		}
	}
	/**
	 * 根据加入书架的时间排序
	 */
	private void sortByBookJoinTime() {
		// Same steps as sortByReadingTime, ordered by the date each item was added to the shelf.
		Collections.sort(booklistForSort, new AddBooshelfDateComparator());
		Collections.sort(grouplistForSort,new AddBooshelfDateComparator());
		bookLists.clear();
		CombineTwoLists(booklistForSort,grouplistForSort);
		if(curState==BookShelfState._listDisplay){
			listModeFragment.InitListView();
		}else{
			coverModeFragment.ReSort();
		}
	}
	/**
	 * 按照书名首字母排序
	 */
	private void sortByBookName() {
		Log.e("BookshelfFragment", "书籍名称排序");
		// Same steps as sortByReadingTime, ordered by title through ChineseSortComparator.
		Collections.sort(booklistForSort, new ChineseSortComparator());
		Collections.sort(grouplistForSort,new ChineseSortComparator());
		bookLists.clear();
		CombineTwoLists(booklistForSort,grouplistForSort);
		if(curState==BookShelfState._listDisplay){
			listModeFragment.InitListView();
		}else{
			coverModeFragment.ReSort();
		}
	}
	/**
	 * The layout's own OK button, doing the same as the dialog's positive button. It dismisses
	 * through the dialog field, which SwitchToSort assigns before this listener is set.
	 */
	private void setOnOkListener(Button okBtn) {
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 // 列表刷新排序 
				sortByCheckedId(checkedIdOfSorting);
				
				// 根据选择显示文件夹在前和文件在前
				checkedFolderFront(isFolderChecked);
				
				// 更新数据库 文件夹在前的选择改变
				updateIsFolderFront(isFolderChecked);
				
				Toast.makeText(mContext, "ok", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				
			}
			
		});
	}
	/**
	 * 点击确定后，根据选择显示文件夹在前还是文件在前
	 * @param isFolderChecked
	 */
	protected void checkedFolderFront(String isFolderChecked) {
		if(isFolderChecked==originalFolderInfo)
			return;
		// 文件夹在前
		if("true".equals(isFolderChecked)){
			dividedIntoTwo();
			bookLists.clear();
			
			// 先展示文件夹，在展示书籍
			for(int i=0;i<grouplistForSort.size();i++){
				bookLists.add(grouplistForSort.get(i));
			}
			for (int i = 0; i < booklistForSort.size(); i++) {
				bookLists.add(booklistForSort.get(i));
			}
			
			if(curState==BookShelfState._listDisplay){
				listModeFragment.InitListView();
			}else if(curState==BookShelfState._coverDisplay){
				coverModeFragment.ReSort();
			}
		}else{
			dividedIntoTwo();
			bookLists.clear();

			// 先书籍，再文件夹
			for (int i = 0; i < booklistForSort.size(); i++) {
				bookLists.add(booklistForSort.get(i));
			}
			for(int i=0;i<grouplistForSort.size();i++){
				bookLists.add(grouplistForSort.get(i));
			}
			if(curState==BookShelfState._listDisplay){
				listModeFragment.InitListView();
			}else if(curState==BookShelfState._coverDisplay){
				coverModeFragment.ReSort();
			}
		}
	}

	/**
	 * 当文件在前按钮状体改变时，需要将文件最新状体保存到数据库中
	 * @param isFolderChecked 最新状态
	 */
	protected void updateIsFolderFront(String isFolderChecked) {
		// Writes the chosen text into the row that initCheckedBox guarantees exists.
		Map<String, Object> where = new HashMap<String,Object>();  // 当前用户的UserID
		where.put("UserID",GlobalValues.UserName);
		where.put("PropertyName","isFolderFront");
		
		Map<String, Object> newValues = new HashMap<String,Object>();
		newValues.put("PropertyValue",isFolderChecked);
		try {
			propertiesDao.updateSomeColumnsOfARow(where,newValues); 
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Closes the dialog without storing anything. Any re-sort done when the dialog opened stays in
	 * effect.
	 */
	private void setOnCancelListener(Button cancelBtn) {
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(mContext, "cancel", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		});
		
	}

	/**
	 * 重新排列后重新组合数组，分文件文件夹在前和文件夹在后
	 * @param booklist  文件的排列完成的list
	 * @param grouplist 文件夹的排列完成的list
	 */
	private void CombineTwoLists(List<BookInfo> booklist,List<BookInfo> grouplist) {
		// Appends to bookLists, so callers clear it first. Example: books B1, B2 and folder F1
		// give F1, B1, B2 when m_bGroupShowFirst is set, and B1, B2, F1 otherwise.
		if(GlobalConstants.m_bGroupShowFirst){
			for(int i=0;i<grouplist.size();i++){
				bookLists.add(grouplist.get(i));
			}
			for (int i = 0; i < booklist.size(); i++) {
				bookLists.add(booklist.get(i));
			}
		}else{
			for (int i = 0; i < booklist.size(); i++) {
				bookLists.add(booklist.get(i));
			}
			for(int i=0;i<grouplist.size();i++){
				bookLists.add(grouplist.get(i));
			}
		}
	}
	
	// 3.5 转到封面模式显示
	public void SwitchToCoverMode(){
		// The state is set before the replace, and a new child is created each time, so
		// coverModeFragment always refers to the child being shown. listModeFragment still refers
		// to the replaced list child.
		curState = BookShelfState._coverDisplay;
		
		coverModeFragment = new CoverModeFragment();
		fragmentManager.beginTransaction().replace(R.id.shelf_container, coverModeFragment).commit();
	}


	// 转到列表模式显示
	public void SwitchToListMode(){
		curState = BookShelfState._listDisplay;
		listModeFragment = new ListModeFragment();
		fragmentManager.beginTransaction().replace(R.id.shelf_container, listModeFragment).commit();
	}

	// 3.1 转到管理模式显示
	public void SwitchToManageState(){
		
		// The bottom toolbar and the top buttons change in every state. curState and the child
		// change only from a top-level Display state.
		mMenuItemListener.OnBookshelfMenuItemClickListener("Change_Bootom_Tab_ToolBar_To_Manage_Mode");
		// 改变顶部标志
		finishButton.setVisibility(View.VISIBLE);
		plusImageView.setVisibility(View.GONE);
		
		// 列表模式
		if(curState==BookShelfState._listDisplay){
			curState = BookShelfState._listManage;
			if(listModeFragment != null)
				listModeFragment.SwitchToManageState();
		}else if(curState==BookShelfState._coverDisplay){
			curState = BookShelfState._coverManage;
			if(coverModeFragment != null)
				coverModeFragment.SwitchToManageState();
		}
	}

	/**
	 * The reverse of SwitchToManageState: restores the display toolbars and, from a top-level
	 * Manage state only, returns the child to display.
	 */
	public void onFinishButtonClick(final View btn) {		
		// 设置底部布局
		mMenuItemListener.OnBookshelfMenuItemClickListener("Change_Bootom_Tab_ToolBar_To_Display_Mode");
		finishButton.setVisibility(View.GONE);
		plusImageView.setVisibility(View.VISIBLE);
		
		if (curState==BookShelfState._listManage){
			curState=BookShelfState._listDisplay;
			if(listModeFragment!=null)
				listModeFragment.SwitchToDisplayState();
		}else if(curState==BookShelfState._coverManage){
			curState=BookShelfState._coverDisplay;
			if(coverModeFragment!=null)
				coverModeFragment.SwitchToDisplayState();			
		}
	}
	
	/**
	 * Hides the back arrow while items inside a folder are being selected and swaps the manage
	 * button for the finish button. The state moves to the matching GroupManage value.
	 */
	private void onManageGroupButtonClick(View btn){
		leftArrowImageView.setVisibility(View.INVISIBLE);
		finishButton.setVisibility(View.VISIBLE);
		manageButton.setVisibility(View.GONE);
		if (curState==BookShelfState._listGroupDisplay){
			curState=BookShelfState._listGroupManage;
			listModeFragment.SwitchToManageState();
		}else if(curState==BookShelfState._coverGroupDisplay){
			curState=BookShelfState._coverGroupManage;
			coverModeFragment.SwitchToManageState();			
		}
		mMenuItemListener.OnBookshelfMenuItemClickListener("Change_Bootom_Tab_ToolBar_To_Manage_Mode");
	}
	
	/**
	 * When GroupChangeToOuter is set, the folder view is abandoned: the state becomes top-level
	 * Display, the toolbar resets and the flag clears. DisplayOuterGroup runs after the state is
	 * already Display, so it matches neither GroupDisplay branch and calls no child. Otherwise the
	 * state returns to GroupDisplay with the back arrow shown again.
	 */
	private void onFinishGroupButtonClick(View btn){
		if(GroupChangeToOuter==true){
			if (curState==BookShelfState._listGroupManage){
				curState=BookShelfState._listDisplay;
				listModeFragment.SwitchToDisplayState();
			}else if(curState==BookShelfState._coverGroupManage){
				curState=BookShelfState._coverDisplay;
				coverModeFragment.SwitchToDisplayState();			
			}
			
			ChangeToStandardToolbar();
			DisplayOuterGroup("root");
			GroupChangeToOuter = false;
			
		}else{
			leftArrowImageView.setVisibility(View.VISIBLE);
			if (curState==BookShelfState._listGroupManage){
				curState=BookShelfState._listGroupDisplay;
				listModeFragment.SwitchToDisplayState();
			}else if(curState==BookShelfState._coverGroupManage){
				curState=BookShelfState._coverGroupDisplay;
				coverModeFragment.SwitchToDisplayState();			
			}
		}
		
		// 设置底部布局
		finishButton.setVisibility(View.GONE);
		manageButton.setVisibility(View.VISIBLE);
		
		mMenuItemListener.OnBookshelfMenuItemClickListener("Change_Bootom_Tab_ToolBar_To_Display_Mode");
	}
	
	/**
	 * The top-level toolbar: logo, fixed title and plus button, with no back arrow and no manage
	 * or finish buttons.
	 */
	private void ChangeToStandardToolbar(){
		logoImageView.setVisibility(View.VISIBLE);
		leftArrowImageView.setVisibility(View.GONE);
		topCenterTextView.setText("我的图书");
		
		finishButton.setVisibility(View.GONE);
		plusImageView.setVisibility(View.VISIBLE);
		manageButton.setVisibility(View.GONE);
	}
	
	/**
	 * Titles the toolbar with the folder being entered. At the top level, pos indexes bookLists;
	 * otherwise it indexes the items of the group found by BookInfoTitle. Example: root and pos 2
	 * show bookLists.get(2)'s title.
	 */
	private void ChangeToInnerGroupToolbar(String BookInfoTitle,int pos){
		logoImageView.setVisibility(View.GONE);
		leftArrowImageView.setVisibility(View.VISIBLE);
		BookInfo bg = BookshelfGrouping.GetBookGroup(BookInfoTitle,bookLists);
		
		if(BookInfoTitle.equals("root"))
			topCenterTextView.setText(bookLists.get(pos).getTitle());
		else
			topCenterTextView.setText(bg.getItemList().get(pos).getTitle());
		
		finishButton.setVisibility(View.GONE);
		plusImageView.setVisibility(View.GONE);
		manageButton.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Used when going back to a parent folder. The parent's title is passed directly because that
	 * folder is already known.
	 */
	private void ChangeToOutterGroupToolbar(String BookInfoTitle){
		logoImageView.setVisibility(View.GONE);
		leftArrowImageView.setVisibility(View.VISIBLE);
		topCenterTextView.setText(BookInfoTitle);
				
		finishButton.setVisibility(View.GONE);
		plusImageView.setVisibility(View.GONE);
		manageButton.setVisibility(View.VISIBLE);	
		
	}
	
	/**
	 * Acts only in a GroupDisplay state. In any other state it changes nothing.
	 */
	private void DisplayOuterGroup(String BookInfoTitle){
		if(curState==BookShelfState._listGroupDisplay){
			listModeFragment.ChangeToOuterBookInfoData(BookInfoTitle);
		}else if(curState==BookShelfState._coverGroupDisplay){
			coverModeFragment.ChangeToOuterBookInfoData(BookInfoTitle);
		}	
	}
	
	/**
	 * Accepts both Display and GroupDisplay, because a folder can be entered from the top level or
	 * from inside another folder.
	 */
	private void DisplayInnerGroup(String BookInfoTitle,int pos){
		if(curState==BookShelfState._listDisplay||curState==BookShelfState._listGroupDisplay){
			listModeFragment.ChangeToInnerBookInfoData(BookInfoTitle,pos);
		}else if(curState==BookShelfState._coverDisplay||curState==BookShelfState._coverGroupDisplay){
			coverModeFragment.ChangeToInnerBookInfoData(BookInfoTitle,pos);
		}	
	}
	
		
	private void setModelListener() {
		ll_model.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setModelIconChange(v);
			}
		});
	}
	
	// 实现图片切换动画
	protected void setModelIconChange(View v){
		ImageView iv_model = (ImageView) v.findViewById(R.id.iv_model);
		TextView tv_model = (TextView) v.findViewById(R.id.tv_model);
		// isListBookView records which style the toggle currently offers. Each click flips it,
		// swaps the icon and label, and rebuilds the container.
		if (isListBookView) {
			isListBookView = false;
			
			iv_model.setImageResource(R.drawable.icon_menu_list_mode);
			tv_model.setText("列表模式");

			changeToCoverView();
		} else {
			isListBookView = true;
			iv_model.setImageResource(R.drawable.icon_menu_frontpage);
			tv_model.setText("封面模式");

			changeToListView();	
		}
	}
	
	
	/**
	 * Clears the container and adds a new ListView bound directly to bookLists.
	 * PauseOnScrollListener pauses bitmapUtils loading during a fling but not during a slow
	 * scroll.
	 */
	protected void changeToListView() {
		fl_container.removeAllViews();
		listView = new ListView(ViewUtils.getContext());
		listView.setAdapter(new DefaultAdapter<BookInfo>(bookLists,listView) { // 加载更多数据的时候调用
			@Override
			public List getMoreData() {
				return null;
			}

			@Override
			public BaseHolder<BookInfo> getHolder() {
				return null;
			}
		});
		listView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
		fl_container.addView(listView);
	}

	protected void changeToCoverView() {
	}
	
	// 响应分类对应所有的书籍
	public void onDisplayListBookGroup(String BookGroupTitle,int pos)
	{		
		// Set before DisplayInnerGroup so that its list branch matches.
		curState = BookShelfState._listGroupDisplay;
		ChangeToInnerGroupToolbar(BookGroupTitle,pos);
		DisplayInnerGroup(BookGroupTitle,pos);

	}
	
	/**
	 * Static so that AddOneLocalbook and AddOneLocalbookToGroup can call it without an instance.
	 * Only list display goes to the list child; every other state goes to the cover child. A null
	 * child is skipped.
	 */
	public static void RefreshView(){
		if(curState==BookShelfState._listDisplay){
			if(listModeFragment != null)
				listModeFragment.RefreshView();
		}else{
			if(coverModeFragment != null)
				coverModeFragment.RefreshView();
		}
		
	}
	
	/**
	 * Counts the true flags in the active style's static selection list:
	 * BookShelfListAdapter.isSelected in list selection states,
	 * CoverModeFragment.isSelectedForCover otherwise. Example: flags true, false, true count 2, so
	 * Have_Select is sent. All false, or an empty list, sends No_Select.
	 */
	public void UpdateManageBottomToolbar(){
		boolean bb = false;
		int selectedItems = 0;
		if(curState==BookShelfState._listManage||curState==BookShelfState._listGroupManage){
			for (int i = 0; i < BookShelfListAdapter.isSelected.size(); i++) {
				bb = BookShelfListAdapter.isSelected.get(i).booleanValue();
				if (bb == true) {
					selectedItems++;
				}
			}
		}else{// 封面模式
			for (int i = 0; i < CoverModeFragment.isSelectedForCover.size(); i++) {
				bb = CoverModeFragment.isSelectedForCover.get(i).booleanValue();
				System.out.println("bbb"+bb);
				if (bb == true) {
					selectedItems++;
				}
			}
		}
		
		
		if(selectedItems==0){
			mSelectBookListener.OnSelectBookListener("No_Select");
		}else{
			mSelectBookListener.OnSelectBookListener("Have_Select");
		}
	}
	
	/**
	 * Only the selection states reach a child, but the bottom toolbar is updated in every case.
	 */
	public void OnSelectAll(){
		if(curState==BookShelfState._listManage||curState==BookShelfState._listGroupManage){
			if(listModeFragment != null)
				listModeFragment.OnSelectAll();
		}else if(curState==BookShelfState._coverManage||curState==BookShelfState._coverGroupManage){
			if(coverModeFragment != null)
				coverModeFragment.OnSelectAll();
		}
		
		UpdateManageBottomToolbar();
	}
	
	public void OnDeselectAll(){
		if(curState==BookShelfState._listManage||curState==BookShelfState._listGroupManage){
			if(listModeFragment != null)
				listModeFragment.OnDeselectAll();
		}else if(curState==BookShelfState._coverManage||curState==BookShelfState._coverGroupManage){
			if(coverModeFragment != null)
				coverModeFragment.OnDeselectAll();
		}	
		UpdateManageBottomToolbar();
	}
	
	/**
	 * Opens the full-screen move popup. Create-folder is always wired. Move-to-shelf and
	 * move-to-previous are visible and clickable only inside a folder, because the top level has
	 * no outer level. Tapping the root view dismisses the popup.
	 */
	public void OnMoveTo(){	
		View movetoPopView = View.inflate(mContext, R.layout.moveto_popwindow_of_bookshelf, null);

		moveToPopWnd = new PopupWindow(movetoPopView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		moveToPopWnd.setFocusable(true);
		moveToPopWnd.setOutsideTouchable(false);
		moveToPopWnd.setBackgroundDrawable(new BitmapDrawable());
		moveToPopWnd.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		moveToPopWnd.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); 
		
		moveToPopWnd.showAtLocation(movetoPopView, Gravity.LEFT | Gravity.BOTTOM, 0, 0);// 相对于坐标（0，0）
		
		View outerLinearLayout = movetoPopView.findViewById(R.id.moveto_outer_linearLayout);
			
		// 创建新分组 	
		LinearLayout createGroup = (LinearLayout) outerLinearLayout.findViewById(R.id.moveto_create_group_linearLayout);
		createGroup.setOnClickListener(this);
		
		// 移到书架/上一分组
		LinearLayout moveToBookshelf = (LinearLayout) outerLinearLayout.findViewById(R.id.moveto_bookshelf_linearLayout);
		LinearLayout moveToPreviuous = (LinearLayout) outerLinearLayout.findViewById(R.id.moveto_previous_linearLayout);	
		if(curState==BookShelfState._listGroupManage || curState==BookShelfState._coverGroupManage){
			moveToBookshelf.setVisibility(View.VISIBLE);
			moveToBookshelf.setOnClickListener(this);
			moveToPreviuous.setVisibility(View.VISIBLE);
			moveToPreviuous.setOnClickListener(this);
		}else{
			moveToBookshelf.setVisibility(View.INVISIBLE);
			moveToPreviuous.setVisibility(View.INVISIBLE);
		}
		
		movetoPopView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moveToPopWnd.dismiss();
			}
		});
		// Computes the selection and candidate folders before filling the grid, so the popup
		// reflects the current selection.
		DisplayImagesOfPopupWindow(movetoPopView);
		
	}
	
	/**
	 * Refreshes both lists from the active child, then adds one grid entry per candidate folder
	 * with its image, its title and a caption. The caption is the child count plus a suffix, or a
	 * fixed text when the folder has no item list; a folder holding 3 items shows 3 followed by
	 * the suffix. With no candidates the create-folder hint is shown and the grid gets no adapter.
	 */
	private void DisplayImagesOfPopupWindow(View v){
		LinearLayout ll = (LinearLayout) v.findViewById(R.id.hint_create_group);
		GridView grid = (GridView) v.findViewById(R.id.group_gridview);
		CalculateSelectedList();
		CalculateOptionalGroupList();
		
		if(optionalGroupList.size() !=0){
			ll.setVisibility(View.INVISIBLE);
			
			List<HashMap<String, Object>> movetoList = new ArrayList<HashMap<String, Object>>();
			for(int i=0;i<optionalGroupList.size();i++){
				BookInfo bt = optionalGroupList.get(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("img", bt.getDrawable());
				map.put("title", bt.getTitle());
				if(bt.getItemList()==null){
					map.put("date", "文件");
				}else{
					map.put("date", String.valueOf(bt.getItemList().size())+"个文件");
				}
				map.put("isFolder", "true");
				map.put("islocalBook", bt.isLocalBook());
				movetoList.add(map);
			}

			MoveToAdapter moveToAdapter = new MoveToAdapter(mContext, movetoList);
			grid.setAdapter(moveToAdapter);
			grid.setNumColumns(GlobalConstants.Column_Size);
			
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes optionalGroupList because the grid rows were built from it
					// in the same order. If the list changed while the popup is open, a tap would
					// pick a different folder.
					final BookInfo clickedGroup = optionalGroupList.get(position);
					final HintDialog dialog = new HintDialog(mContext); 
					dialog.setDialogListener(new HintDialog.HintDialogResultListener() {
						public void onHintDialogResultListener(String Action) {
							if (Action.equals("hint_dialog_ok")) {
								MoveSelectedItemsToNewGroup(clickedGroup);
								dialog.dismiss();
								moveToPopWnd.dismiss();
							} else {
								dialog.dismiss();
							}
						}
					});
					dialog.show();

				}
			});
		}else{
			ll.setVisibility(View.VISIBLE);
		}
		
	}
	
	public void onDisplayCoverBookGroup(String BookGroupTitle,int pos)
	{		
		// The cover-style counterpart of onDisplayListBookGroup. It sets the state first so that
		// DisplayInnerGroup takes its cover branch.
		curState = BookShelfState._coverGroupDisplay;
		ChangeToInnerGroupToolbar(BookGroupTitle,pos);
		DisplayInnerGroup(BookGroupTitle,pos);

	}
	
	private void CalculateOptionalGroupList(){
		// Cleared first because the child appends its candidates to the list it is given.
		optionalGroupList.clear();
		if(curState==BookShelfState._listManage||curState==BookShelfState._listGroupManage){
			listModeFragment.GetOptionalGroupList(optionalGroupList);
		}else{
			coverModeFragment.GetOptionalGroupList(optionalGroupList);
		}		
	}

	public void OnDelete() {
		// Recomputes the selection first, so deletion acts on what the child reports now rather
		// than on an earlier list. Only the selection states pass it on.
		CalculateSelectedList();
		if(curState==BookShelfState._listManage||curState==BookShelfState._listGroupManage){
			if(listModeFragment != null)
				listModeFragment.OnDelete(selectedList);
		}else if(curState==BookShelfState._coverManage||curState==BookShelfState._coverGroupManage){
			if(coverModeFragment != null)
				coverModeFragment.OnDelete(selectedList);
		}
	}
	
	private void CalculateSelectedList()
	{
		// Cleared, then filled by the list child in list selection states and by the cover child
		// in every other state. A toast shows the count.
		selectedList.clear();
		if(curState==BookShelfState._listManage || curState==BookShelfState._listGroupManage){
			listModeFragment.GetSelectedList(selectedList);
			Toast.makeText(mContext, String.valueOf(selectedList.size()), Toast.LENGTH_SHORT).show();
		}else{
			coverModeFragment.GetSelectedList(selectedList);
			Toast.makeText(mContext, String.valueOf(selectedList.size()), Toast.LENGTH_SHORT).show();
		}
	}
}
