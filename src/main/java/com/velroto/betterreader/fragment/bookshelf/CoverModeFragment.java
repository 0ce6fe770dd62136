package com.velroto.betterreader.fragment.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velroto.betterreader.BaseApplication;
import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.LocalFolderActivity;
import com.velroto.betterreader.activity.MainActivity;
import com.velroto.betterreader.adapter.CoverAdapter;
import com.velroto.betterreader.engine.BookshelfGrouping;
import com.velroto.betterreader.engine.BookshelfOperator;
import com.velroto.betterreader.engine.downloadView;
import com.velroto.betterreader.entity.BookInfo;
import com.velroto.betterreader.entity.downloadHolder;
import com.velroto.betterreader.holder.bookshelf.CoverModeViewHolder;
import com.velroto.betterreader.net.DownloadHttp;
import com.velroto.betterreader.ui.PageControlView;
import com.velroto.betterreader.ui.ScrollLayout;
import com.velroto.betterreader.utils.EbookUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.readium.sdk.android.components.navigation.NavigationElement;
import org.readium.sdk.android.components.navigation.NavigationPoint;
import org.readium.sdk.android.components.navigation.NavigationTable;
import org.readium.sdk.android.launcher.WebViewActivity;
import org.readium.sdk.android.launcher.model.OpenPageRequest;
import org.readium.sdk.android.launcher.util.EpubBookInfo;

/**
 * Cover-mode bookshelf. Items are shown as GridView pages inside a ScrollLayout, one layer (the
 * root or one group) at a time. mData, isSelectedForCover and the list being shown (bookLists, or
 * curInGroup's item list) share one index order.
 */
public class CoverModeFragment extends Fragment{

    public MyHandler myHandler;
    private DataLoading dataLoad;
    private ScrollLayout mScrollLayout;
    private View v;
    private Context mContext;
    private static final String TAG = "ScrollLayoutTest";
    //selection state of each item, keyed by absolute position
    public static Map<Integer,Boolean> isSelectedForCover;
    /**
     * Static, so every instance of this fragment shares it. Counts the GridView pages in
     * mScrollLayout, including a trailing page that exists only to hold the add-book cell.
     */
    public static int totalPageNum=0;
    public int n = 0;
    //display data of the current group, one map per item
    private List<HashMap<String, Object>> mData=null;
    public static boolean m_bDisplayBookName=false;

    private int currentPager=0;

    public BookshelfFragment parentFragment;
    private LinearLayout outlinearLayout;
    private PopupWindow addToPopWnd;
    private PageControlView pageControl;

    //for every item in ScrollLayout, if it is a group, then inside group info is saved here
    //if the current curInGroup is not null, then it represents an group
    private BookInfo curInGroup;
    //in the ScrollLayout hierarchy, parentGroupTitle and posInParentGroup is to save the position if the
    //current layout in parent layout
    private String parentGroupTitle;
    private int posInParentGroup;
    //self group title save the current layout's group title, used for add a book into a group or remove a book from a child-folder
    private String selfGroupTitle;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read from a static field, so the BookshelfFragment must have set it before this view is
        // created.
        parentFragment=BookshelfFragment.bookshelfFragment;
        curInGroup=null;
        selfGroupTitle="root";
        parentGroupTitle=null;
        m_bDisplayBookName=true;

        v = inflater.inflate(R.layout.fragment_book_shelf_cover_mode, container, false);
        outlinearLayout = (LinearLayout) v.findViewById(R.id.fragment_bookshelf_linearlayout);

        outlinearLayout.setOnLongClickListener(new OnLongClickListenerImpl());
        mContext = this.getActivity();
        // Recreated with each view, so selections never outlive the view.
        isSelectedForCover = new HashMap<Integer, Boolean>();
        dataLoad = new DataLoading();
        mScrollLayout = (ScrollLayout) v.findViewById(R.id.ScrollLayoutTest);
        setOnPagerListener(mScrollLayout);
        //gather all the book data from history and store them in List<HashMap<String, Object>> mData
        myHandler = new MyHandler(this.getActivity(),1);
        MyThread thread = new MyThread();
        new Thread(thread).start();

        // The view is returned with an empty grid. Pages appear only after MyThread's message is
        // handled, about a second later.
        return v;
    }


    private void setOnPagerListener(ScrollLayout scrollLayout)
    {
        scrollLayout.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {

            @Override
            public void onScreenChange(int currentIndex) {
                currentPager=currentIndex;
                System.out.println("页面监听回调："+currentIndex);
            }
        });

    }


    /**
     * when data need to be updated when current layer need to remove some books or add something into account
     * the data is fetched from the inGroup book List
     */
    public void ReSort(){
        // Inside a group the open group is shown again, so the rows match curInGroup and
        // selfGroupTitle; at root the rows are rebuilt from bookLists.
        if(!selfGroupTitle.equals("root")){
            ChangeToOuterBookInfoData(selfGroupTitle);
            return;
        }
        ResetScrollLayout();
        mData.clear();
        LoadTotalBookOfBookshelf();
        UpdateCoverModeView();
    }

    /**
     * load the total book info from book shelf
     * if the book is of folder type, add a tag "isFolder" to the data
     */
    private void LoadTotalBookOfBookshelf() {
        // Maps are added in bookLists order, so map index i is book index i for the selection and
        // click lookups.
        for(int i=0;i<BookshelfFragment.bookLists.size();i++){
            BookInfo bt= BookshelfFragment.bookLists.get(i);
            HashMap<String, Object> map;
            if(!bt.isFolder()) {
                map = new HashMap<String, Object>();
                map.put("img", bt.getDrawable());
                map.put("title", bt.getTitle());
                //get the create date of this book from fileinfo
                map.put("date", bt.getDate());
                // isFolder is stored as the string "true" or "false", while islocalBook is a
                // Boolean.
                map.put("isFolder","false");
                map.put("islocalBook", bt.isLocalBook());
            }
            else{
                map = new HashMap<String, Object>();
                map.put("img", bt.getDrawable());
                map.put("title", bt.getTitle());
                // At root, folders show a fixed "2014" in the date slot. Inside groups that slot
                // holds the item count instead.
                map.put("date", "2014");
                map.put("isFolder", "true");
                map.put("islocalBook", bt.isLocalBook());
            }
            mData.add(map);
        }
    }

    /**
     * update the covermode view of current ScrollLayout
     */
    private void UpdateCoverModeView()
    {

        // Selection keys are rewritten as 0..size-1, which the index loops over isSelectedForCover
        // depend on.
        for(int i=0;i<mData.size();i++)
        {
            CoverModeFragment.isSelectedForCover.put(i,false);
        }
        //use GridView instead of ListView to implement cover-mode view
        //divide pages(GridView) by the num in each page
        float itemCount=mData.size();
        // Float division is needed so ceil can round a partial page up. Integer division would
        // drop it.
        float pageRatio=itemCount/GlobalConstants.APP_PAGE_SIZE;
        //num of the total page of a certain folder
        totalPageNum=(int) Math.ceil(pageRatio);
        //leave a blank page for hosting the add-book-page
        if(mData.size()%GlobalConstants.APP_PAGE_SIZE==0&&mData.size()!=0)
            totalPageNum++;
        for(int i=0;i<totalPageNum;i++)
        {
            GridView appPage = new GridView(mContext);
            // Every adapter gets the whole mData plus its page index, so each page reads its own
            // slice of the shared list.
            CoverAdapter adapter = new CoverAdapter(mContext,mData,i);
            appPage.setAdapter(adapter);
            appPage.setNumColumns(GlobalConstants.Column_Size);
            appPage.setOnItemClickListener(listener);
            mScrollLayout.addView(appPage);
        }
        // pageControl is assigned only in MyHandler, so this must run after the load message.
        pageControl.bindScrollViewGroup(mScrollLayout);
    }

    /**
     * listener for dismiss popupwindow
     * @param toPopView
     */
    protected void setOnDismissListener(View toPopView) {

        toPopView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                addToPopWnd.dismiss();
            }

        });


    }

    /**
     * listener for add a local book
     * @param rl_add_local
     */
    protected void setOnAddLocalListener(RelativeLayout rl_add_local) {

        rl_add_local.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                 Intent intent = new Intent(CoverModeFragment.this.getActivity(),
                                     LocalFolderActivity.class);
                 CoverModeFragment.this.getActivity().startActivity(intent);
                addToPopWnd.dismiss();
            }

        });

    }

    /**
     * listener for going to book store
     * @param rl_addBook
     */
    protected void setOnAddBookStoreListener(
          RelativeLayout rl_addBook) {

        // The host activity must be a MainActivity, or the cast in the click handler throws.
        rl_addBook.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                ((MainActivity) CoverModeFragment.this.getActivity()).setFragmentSelection(1);
                addToPopWnd.dismiss();
            }

        });

    }

    /**
     * 获取绝对位置，需要转换得到绝对位置
     * @param position
     * @return
     */
    private int GetAbsolutePosition(int position){
        // Converts a position on the current screen to an index into mData. With a page size of
        // 12, position 3 on screen 2 gives 3 + 24 = 27.
        int i=mScrollLayout.getCurScreen();
        return position+ GlobalConstants.APP_PAGE_SIZE*i;
    }

    /**
     * initialize the ScrollLayout of current BookInfo folder, if next has a group
     */
    private void ResetScrollLayout()
    {
        // This clears every selection, so a caller must collect the selected books
        // (GetSelectedList) before calling anything that resets the layout.
        mData.clear();
        isSelectedForCover.clear();
        //remove the previously op pages
        totalPageNum=0;
        // Old pages are removed before new ones are added, so child index always equals page
        // index.
        mScrollLayout.removeAllViews();
        mScrollLayout.setToScreen(0);
        mScrollLayout.setCurrentScreenIndex(0);
        //set page navagation info
        pageControl.bindScrollViewGroup(mScrollLayout);

    }


    /**
     * adds every selected item of the current group to the given list
     * @param list data set
     */
    public void GetSelectedList(ArrayList<BookInfo> list){
        // get(i) is unboxed, so keys must run 0..size-1 without gaps. Index i points into the list
        // currently shown: bookLists at root, the group's item list otherwise.
        for(int i=0;i<isSelectedForCover.size();i++){
            boolean selected=isSelectedForCover.get(i);
            if(selected){
                if(selfGroupTitle.equals("root")){
                    BookInfo bt=BookshelfFragment.bookLists.get(i);
                    list.add(bt);
                }else{
                    // The group is looked up again by title on every selected item.
                    BookInfo bg=BookshelfGrouping.GetBookGroup(selfGroupTitle,BookshelfFragment.bookLists);
                    BookInfo bt =bg.getItemList().get(i);
                    list.add(bt);
                }
            }
        }
    }


    //just getting groups that are not selected, in case a selected group contains another group
    public void GetOptionalGroupList(ArrayList<BookInfo> grouplist)
    {
        // Selected entries are skipped, so a group being moved never shows up as its own target or
        // a target inside itself. Descendant groups of each unselected folder are added after it.
        if(selfGroupTitle.equals("root")){
            for(int i=0;i<isSelectedForCover.size();i++){
                boolean selected=isSelectedForCover.get(i);
                if(!selected){
                    BookInfo bt= BookshelfFragment.bookLists.get(i);
                    //serch all the folder type of specified folder
                    if(bt.isFolder()){
                        grouplist.add(bt);
                        BookshelfGrouping.GetDescendantGroup(bt, grouplist);
                    }
                }
            }
        }else{
            for(int i=0;i<isSelectedForCover.size();i++){
                boolean selected=isSelectedForCover.get(i);
                if(!selected){
                    BookInfo bg=BookshelfGrouping.GetBookGroup(selfGroupTitle,BookshelfFragment.bookLists);
                    BookInfo bt =bg.getItemList().get(i);
                    if(bt.isFolder()){
                        grouplist.add(bt);
                        BookshelfGrouping.GetDescendantGroup(bt,grouplist);
                    }
                }
            }
        }
    }


    /**
     * change the data source of current grid view
     * change the current data to inner group
     * @param fatherGroupTitle
     * @param pos
     */
    public void ChangeToInnerBookInfoData(String fatherGroupTitle,int pos){
        // pos is an index into bookLists when fatherGroupTitle is "root", and into the father
        // group's item list otherwise, in the same order as the shown data.
        ResetScrollLayout();
        //get the specified group of fatherGroupName
        BookInfo bg=BookshelfGrouping.GetBookGroup(fatherGroupTitle, BookshelfFragment.bookLists);
        if(fatherGroupTitle.equals("root"))
            curInGroup=BookshelfFragment.bookLists.get(pos);
        else
            curInGroup=bg.getItemList().get(pos);
        parentGroupTitle=fatherGroupTitle;
        posInParentGroup=pos;

        // Later operations find this group again through GetBookGroup by this title.
        selfGroupTitle=curInGroup.getTitle();

        // A group with a null item list leaves mData empty, and UpdateCoverModeView then creates
        // no page.
        if(curInGroup.getItemList()!=null) {
            for(int i=0;i<curInGroup.getItemList().size();i++){
                BookInfo bt=curInGroup.getItemList().get(i);
                HashMap<String, Object> map;
                if(!bt.isFolder()) {
                    map = new HashMap<String, Object>();
                    map.put("img", bt.getDrawable());
                    map.put("title", bt.getTitle());
                    //get the create date of this book from fileinfo
                    map.put("date", bt.getDate());
                    map.put("isFolder","false");
                    map.put("islocalBook", bt.isLocalBook());
                }
                else{
                    map = new HashMap<String, Object>();
                    map.put("img", bt.getDrawable());
                    map.put("title", bt.getTitle());
                    //number of items in this folder
                    map.put("date", bt.getItemList() == null ? "文件" : String.valueOf(bt.getItemList().size())+"个文件");
                    map.put("isFolder","true");
                    map.put("islocalBook", bt.isLocalBook());

                }
                mData.add(map);
            }

            }
        UpdateCoverModeView();
    }

    /**
     * change the data source of current grid view
     * change the current data to outer group
     * @param groupTitle
     */
     public void  ChangeToOuterBookInfoData(String groupTitle)
     {
        ResetScrollLayout();
        // "root" is the marker for the top layer. Any other title is resolved as a group in the
        // tree.
        if(!groupTitle.equals("root")){
            curInGroup= BookshelfGrouping.GetBookGroup(groupTitle, BookshelfFragment.bookLists);
            // The caller passes only the group's own title, so the parent is found by searching
            // bookLists.
            parentGroupTitle=BookshelfGrouping.GetFatherGroupTitle(groupTitle,BookshelfFragment.bookLists);
            selfGroupTitle=groupTitle;

            List<HashMap<String, Object>> newList = new ArrayList<HashMap<String,Object>>();
            for(int i=0;i<curInGroup.getItemList().size();i++){
                HashMap<String, Object> map;
                BookInfo bt=curInGroup.getItemList().get(i);
                if(!bt.isFolder()) {
                    map = new HashMap<String, Object>();
                    map.put("img", bt.getDrawable());
                    map.put("title", bt.getTitle());
                    //get the create date of this book from fileinfo
                    map.put("date", bt.getDate());
                    map.put("isFolder","false");
                    map.put("islocalBook", bt.isLocalBook());

                }
                else{
                    map = new HashMap<String, Object>();
                    map.put("img", bt.getDrawable());
                    map.put("title", bt.getTitle());
                    //number of items in this folder
                    map.put("date", bt.getItemList() == null ? "文件" : String.valueOf(bt.getItemList().size())+"个文件");
                    map.put("isFolder","true");
                    map.put("islocalBook", bt.isLocalBook());

                }
                newList.add(map);
            }
            //store the such data into adapterList
            mData.addAll(newList);

        }
        else{
            //change to init state
            mData.addAll(BookshelfGrouping.GetDisplayDataFromBookList(parentFragment.getActivity(),BookshelfFragment.bookLists));
            // curInGroup being null is what tells the click handler to index into bookLists
            // instead of a group.
            curInGroup=null;
            parentGroupTitle=null;
            selfGroupTitle="root";
        }
        UpdateCoverModeView();
    }

    /**
     * Moves the given books into goalGroup, updating both the local group info and the server for
     * each one. Inside a group, a null goalGroup moves the books back to the root.
     */
    public void MoveSelectedItemsToNewGroup(BookInfo goalGroup,ArrayList<BookInfo> list)
    {
        // Clears selections first, which is why list is passed in already collected.
        ResetScrollLayout();
        if(selfGroupTitle.equals("root")){
            for(int i=0;i<list.size();i++){
                BookInfo bt =list.get(i);
                BookshelfFragment.bookLists.remove(bt);
                // At root, goalGroup is dereferenced, so it must not be null there.
                goalGroup.Add(bt);
                BookshelfOperator.updateNewGroupInfo(goalGroup, bt);
                BookshelfOperator.updateNewGroupForServer(goalGroup, bt);
            }
            mData.clear();
            mData.addAll(BookshelfGrouping.GetDisplayDataFromBookList(parentFragment.getActivity(),BookshelfFragment.bookLists));
        }
        else{
            BookInfo curGroup=BookshelfGrouping.GetBookGroup(selfGroupTitle, BookshelfFragment.bookLists);
            for(int i=0;i<list.size();i++){
                BookInfo bt =list.get(i);
                curGroup.Delete(bt);
                if(goalGroup!=null)
                   goalGroup.Add(bt);
                else{
                    // Moving to root: the parent link is cleared and the book is appended to the
                    // end of bookLists.
                    bt.setParentFolder(null);
                    BookshelfFragment.bookLists.add(bt);
                }
                //update the group info for book info
                BookshelfOperator.updateNewGroupInfo(goalGroup, bt);
                BookshelfOperator.updateNewGroupForServer(goalGroup, bt);
            }
            // If the group is now empty, it and any ancestors that became empty are removed, and
            // the group itself is deleted from SQLite and the server. The view then jumps to root.
            // The return skips the rebuild below because ChangeToOuterBookInfoData has already
            // rebuilt mData and the pages.
            if(DeleteVoidGroup(curGroup))
            {
                ChangeToOuterBookInfoData("root");
                //refresh the viewLayout of bookshelfFragment
                BookshelfFragment.GroupChangeToOuter=true;
                //also delete the void group from sqlite
                BookshelfOperator.deleteFromSqlite(curGroup);
                //also delete the void group from server
                BookshelfOperator.updateDataForServer(curGroup);
                return;
            }
            mData.clear();
            List<HashMap<String, Object>> newList = new ArrayList<HashMap<String,Object>>();
            // Rebuilds from curInGroup, the group object opened earlier, which curGroup was
            // modified through.
            for(int i=0;i<curInGroup.getItemList().size();i++){
                HashMap<String, Object> map;
                BookInfo bt=curInGroup.getItemList().get(i);
                if(!bt.isFolder()) {
                    map = new HashMap<String, Object>();
                    map.put("img", bt.getDrawable());
                    map.put("title", bt.getTitle());
                    //get the create date of this book from fileinfo
                    map.put("date", bt.getDate());
                    map.put("isFolder","false");
                    map.put("islocalBook", bt.isLocalBook());

                }
                else{
                    map = new HashMap<String, Object>();
                    map.put("img", bt.getDrawable());
                    map.put("title", bt.getTitle());
                    //number of items in this folder
                    map.put("date", bt.getItemList() == null ? "文件" : String.valueOf(bt.getItemList().size())+"个文件");
                    map.put("isFolder","true");
                    map.put("islocalBook", bt.isLocalBook());

                }
                newList.add(map);
            }
            //store the such data into adapterList
            mData.addAll(newList);
        }
        UpdateCoverModeView();

    }

    /**
     * fresh each child page(gridview) of the current ScrollLayout adapter
     */
    public void UpdateAdapter(){
        // Assumes every child up to totalPageNum is a GridView with a CoverAdapter, which holds
        // while pages are only added by UpdateCoverModeView.
        for(int i=0;i< CoverModeFragment.totalPageNum;i++)
        {
            GridView view=(GridView)(mScrollLayout.getChildAt(i));
            CoverAdapter adp=(CoverAdapter)view.getAdapter();
            adp.notifyDataSetChanged();
        }
    }

    /**
     * responsible for different click
     * if the click click is a file, then open it with a history item
     * if the click click is a folder, then open the folder
     */
    public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            //try to add a box to card, the box click will lead to the file search activity

            int size=mData.size()-(totalPageNum-1)* GlobalConstants.APP_PAGE_SIZE;
            //code to popup the add book operation window
            size=(size>=0)?size:mData.size();
            // size is the item count on the last page, which is where the add-book cell sits. With
            // a page size of 12 and 30 items there are 3 pages and 30 − 24 = 6, so position 6 on
            // screen 2 opens the popup. With 24 items, 24 − 24 = 0, so it is position 0 on the
            // extra page.
            if(position==size&&ScrollLayout.currentScreen==totalPageNum-1) {

                View toPopView = View.inflate(getActivity(), R.layout.popwin_addbook, null);

                //explore the returned popup page
                addToPopWnd= new PopupWindow(toPopView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                RelativeLayout rl_addBook = (RelativeLayout) toPopView.findViewById(R.id.rl_add_bookstore);
                RelativeLayout rl_add_local = (RelativeLayout) toPopView.findViewById(R.id.rl_add_local);

                //set added bookstore listener
                setOnAddBookStoreListener(rl_addBook);

                setOnAddLocalListener(rl_add_local);

                setOnDismissListener(toPopView);

                addToPopWnd.setFocusable(true);
                addToPopWnd.setOutsideTouchable(true);

                // A background drawable is what lets outside touches and the back key dismiss a
                // PopupWindow on older Android versions.
                addToPopWnd.setBackgroundDrawable(new BitmapDrawable());

                addToPopWnd.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
                // 防止虚拟软键盘被弹出菜单遮住
                addToPopWnd.setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                // 在底部左侧显示
                addToPopWnd.showAtLocation(toPopView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);

            }else {
                //转换到绝对位置
                int i = GetAbsolutePosition(position);
                BookInfo bt;
                // null means the root layer, so the absolute index points into bookLists.
                if(curInGroup==null)
                     bt = BookshelfFragment.bookLists.get(i);
                else
                     bt = curInGroup.getItemList().get(i);

                CoverModeViewHolder holder = ((CoverModeViewHolder) view.getTag());
                // Only the two display states open books or folders. Any other state treats a tap
                // as a selection toggle.
                if (BookshelfFragment.curState == BookshelfFragment.BookShelfState._coverDisplay || BookshelfFragment.curState == BookshelfFragment.BookShelfState._coverGroupDisplay) {
                    if (bt.isFolder() == false) {
                        Toast.makeText(CoverModeFragment.this.getActivity(), "open book " + String.valueOf(i), Toast.LENGTH_SHORT).show();

                        //jump to the reader
                        String LocalBookPath = "";
                        // For a remote book, a copy already saved under epubtest on external
                        // storage is opened directly. Otherwise a download starts, and
                        // LocalBookPath stays empty, so this tap does not open the reader.
                        if (!bt.isLocalBook()) {
                            if(EbookUtils.isExistLocalBook(bt.getTitle())){//判断本地是否有这本书，若有直接打开
                                LocalBookPath = Environment.getExternalStorageDirectory()
                                        .getAbsolutePath() + "/" + "epubtest" + "/" + bt.getTitle() + ".epub";//书的本地路径
                            }else{//否则下载到本地
                                Toast.makeText(CoverModeFragment.this.getActivity(),
                                        "下载书籍到本地", Toast.LENGTH_SHORT).show();
                                String url_string = bt.getBookUrl();
                                DownloadHttp downloadHttp = new DownloadHttp(bt.getTitle());
                                downloadHttp.createProgressDialog(CoverModeFragment.this.getActivity());
                                downloadHttp.requestForTransactionId(url_string, true);
                                // Download progress is drawn into the views of the tapped cell.
                                downloadBook(view, downloadHttp);
                            }
                        } else {
                            LocalBookPath = bt.getLocalPath();
                        }

                        if(!TextUtils.isEmpty(LocalBookPath)){
                            NavigationTable navigationTable = EpubBookInfo
                                    .GetBookNavigationTable(LocalBookPath);
                            List<NavigationElement> navigationElements = EpubBookInfo
                                    .GetBookNavagationElement(LocalBookPath);
                            // The reader opens at the first navigation element, and only if that
                            // element is a NavigationPoint. Otherwise the tap does nothing
                            // further.
                            NavigationElement element = navigationElements.get(0);
                            if (element instanceof NavigationPoint) {
                                NavigationPoint navigationPoint = (NavigationPoint) element;
                                final Intent readerIntent = new Intent(BaseApplication.getContext(), WebViewActivity.class);
                                readerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                readerIntent.putExtra("LocalBookPath", LocalBookPath);
                                readerIntent.putExtra("pageUrl", navigationPoint.getContent());
                                readerIntent.putExtra("fromPage", "FROM_BOOKSHELF");
                                readerIntent.putExtra("bookname", bt.getTitle());
                                // The open request is passed as JSON. If serialising fails, it is
                                // only logged and the reader is not started.
                                final OpenPageRequest openPageRequest = OpenPageRequest.fromContentUrl(navigationPoint.getContent(), navigationTable.getSourceHref());

                                try {
                                    readerIntent.putExtra("openPageRequestData", openPageRequest.toJSON().toString());
                                    CoverModeFragment.this.startActivity(readerIntent);
                                } catch (JSONException e) {
                                    Log.e("Open book on list-mode bookshelf", e.getMessage() + "", e);
                                }

                            }
                        }
                    } else {
                        //open the inner group
                        Toast.makeText(CoverModeFragment.this.getActivity(), "open File Folder " + String.valueOf(i), Toast.LENGTH_SHORT).show();

                        //open the specified group and display it
                        // Opening the folder is handed to parentFragment, with this layer's title
                        // and the absolute index of the folder within it.
                        parentFragment.onDisplayCoverBookGroup(selfGroupTitle, i);

                    }
                } else {
                    //选中逻辑，实现多选
                    int index=mScrollLayout.getCurScreen();
                    //check the status of cur page
                    GridView gview = (GridView) mScrollLayout.getChildAt(index);
                    CoverAdapter adp = (CoverAdapter) gview.getAdapter();
                    System.out.println("caonima                ");
                    CoverModeViewHolder holder1=(CoverModeViewHolder)view.getTag();
                    holder1.mImgCheck.toggle();
                    // The state is stored under the absolute index, so a selection stays with its
                    // item across pages. holder and holder1 are the same tag object.
                    CoverModeFragment.isSelectedForCover.put(i, holder.mImgCheck.isChecked());
                    adp.notifyDataSetChanged();
                    //update bottom toolbar with check operations
                    parentFragment.UpdateManageBottomToolbar();
                }
            }
        }

        // The observer is registered on dowHolder before its view fields are filled. It receives
        // the same object, so the fields are set by the time it is used.
        private void downloadBook(final View view, DownloadHttp downloadHttp) {
            downloadHolder dowHolder = new downloadHolder();
            downloadHttp.addObserver(new downloadView(dowHolder));
            dowHolder.iv_trans = (ImageView) view.findViewById(R.id.item_bg_dark);
            dowHolder.rl_bg_download = (RelativeLayout) view.findViewById(R.id.rl_bg_download);
            dowHolder.rl_bg_download.setVisibility(View.VISIBLE);
            dowHolder.pb_download = (ProgressBar) view.findViewById(R.id.pb_download);
            dowHolder.tv_download = (TextView) view.findViewById(R.id.tv_download);
        }
    };

    /**
     * Holds the page count as of binding. generatePageControl starts another MyThread load when
     * the given index is the last page of that count.
     */
    class DataLoading{
        private int count;
        public void bindScrollViewGroup(ScrollLayout scrollViewGroup)
        {
            this.count=scrollViewGroup.getChildCount();
            scrollViewGroup.setOnScreenChangeListenerDataLoad(new ScrollLayout.OnScreenChangeListenerDataLoad() {

                @Override
                public void onScreenChange(int currentIndex) {
                }
            });
        }
        private void generatePageControl(int currentIndex)
        {
            if(this.count==currentIndex+1)
            {
                MyThread thread=new MyThread();
                new Thread(thread).start();
            }
        }

    }
    /**
     * 用于子线程和主线程的通信
     */
    class MyHandler extends Handler {
        private Context mContext;
        public MyHandler(Looper looper) {
            super(looper);
        }
        public MyHandler(Context context, int mode){
            mContext=context;
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the message "1" from MyThread triggers a rebuild. Any other message is ignored.
            String msglist=msg.getData().getString("rmsg");
            //更新ui
            if("1".equals(msglist)) {
                // If bookLists is null, nothing is built and pageControl stays unassigned.
                if(BookshelfFragment.bookLists==null)
                    return;
                //build the display data of the bookshelf root
                mData = new ArrayList<HashMap<String, Object>>();
                for(int i=0;i<BookshelfFragment.bookLists.size();i++)
                {
                    BookInfo bt = BookshelfFragment.bookLists.get(i);
                    if(bt.isFolder()==false) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("img", bt.getDrawable());
                        map.put("title", bt.getTitle());
                        //get the create date of this book from fileinfo
                        map.put("date", bt.getDate());
                        map.put("isFolder","false");
                        map.put("islocalBook", bt.isLocalBook());

                        mData.add(map);
                    }
                    else{
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        // Here root folders get the fixed folder icon, whereas
                        // LoadTotalBookOfBookshelf uses each folder's own drawable.
                        map.put("img", BaseApplication.getContext().getResources().getDrawable(R.drawable.file_folder));
                        map.put("title", bt.getTitle());
                        map.put("date", "2014");
                        map.put("isFolder","true");
                        map.put("islocalBook", bt.isLocalBook());

                        mData.add(map);

                    }
                }
                //measure Scrollpage and create page navagation bar

                pageControl = (PageControlView) v.findViewById(R.id.pageControl);
                // This is the first assignment of pageControl. ResetScrollLayout and
                // UpdateCoverModeView dereference it, so both depend on this message having run.
                pageControl.bindScrollViewGroup(mScrollLayout);
                UpdateCoverModeView();
            }
        }
    }

    /**
     * waits a second, then tells the handler to load the bookshelf data
     */
    class MyThread implements Runnable {
        @Override
        public void run() {
            try {
                // Waits one second before posting. An interruption is only printed, and the
                // message is still sent.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            String msglist="1";
            Message msg=new Message();
            Bundle bundle=new Bundle();
            bundle.putString("rmsg",msglist);
            msg.setData(bundle);
            myHandler.sendMessage(msg);

        }
    }
    /**
     * removes the group if it is empty, then its emptied ancestors;
     * returns whether the given group was empty
     */
    private boolean DeleteVoidGroup(BookInfo bg)
    {
        boolean isVoid=false;
        // Example: if group C is emptied and its parent B held only C, then C is removed from B, B
        // is removed from its own parent, or from bookLists at top level, and the walk continues
        // upward.
        if(bg.getItemList().size()==0)
        {
            BookInfo parentFolder=bg.getParentFolder();
            if(parentFolder!=null)
            {
                parentFolder.Delete(bg);
                // The recursive result is ignored. The return value reports only whether bg itself
                // was empty.
                DeleteVoidGroup(parentFolder);
            }
            else
                {
                BookshelfFragment.bookLists.remove(bg);
            }
            isVoid=true;
        }
        return isVoid;
    }

    /**
     * The checkbox flag is set before OnDeselectAll, so the refresh it triggers already shows the
     * boxes.
     */
    public void SwitchToManageState()
    {
        //change the switch state for GridView
        GlobalConstants.m_bShowCheckBox=true;
        //reset
        this.OnDeselectAll();
    }
    /**
     * Selections are left as they are and only the adapters are refreshed.
     */
    public void SwitchToDisplayState()
    {
        //change the switch state for GridView
        GlobalConstants.m_bShowCheckBox=false;
        this.UpdateAdapter();
    }

    public void SetParentGroupTitle(String parentTitle,int position)
    {
        this.parentGroupTitle=parentTitle;
        this.posInParentGroup=position;
    }

    public void SetSelfGroupTitle(String groupTitle)
    {
        this.selfGroupTitle=groupTitle;
    }

    public String GetParentGroupTitle()
    {
        return this.parentGroupTitle;
    }

    public String GetSelfGroupTitle()
    {
        return selfGroupTitle;
    }

    public void OnSelectAll()
    {
        // Relies on the keys being 0..size-1, as written by UpdateCoverModeView.
        for(int i=0;i<isSelectedForCover.size();i++)
        {
            isSelectedForCover.put(i,true);

        }
        UpdateAdapter();
    }

    public void OnDeselectAll()
    {
        for(int i=0;i<isSelectedForCover.size();i++)
        {
            isSelectedForCover.put(i,false);
        }
        UpdateAdapter();
    }

    /**
     * delete the selected book from the current book shelf
     * @param list
     */
    public void OnDelete(ArrayList<BookInfo> list)
    {
        // Clears selections first, so list must be collected beforehand.
        ResetScrollLayout();
        if(selfGroupTitle.equals("root")){
            for(int i=0;i<list.size();i++){
                BookInfo bt =list.get(i);
                // At root, a deleted book is removed from memory, from SQLite and from the server.
                BookshelfFragment.bookLists.remove(bt);
                //delete from sqlite
                BookshelfOperator.deleteFromSqlite(bt);
                //deleta from server
                BookshelfOperator.updateDataForServer(bt);
            }
            mData.clear();
            mData.addAll(BookshelfGrouping.GetDisplayDataFromBookList(parentFragment.getActivity(),BookshelfFragment.bookLists));
        }
        else{
            BookInfo curGroup=BookshelfGrouping.GetBookGroup(selfGroupTitle, BookshelfFragment.bookLists);
            for(int i=0;i<list.size();i++){
                BookInfo bt =list.get(i);
                // Inside a group, a deleted book is removed from the group, from SQLite and from
                // the server.
                curGroup.Delete(bt);
                BookshelfOperator.deleteFromSqlite(bt);
                BookshelfOperator.updateDataForServer(bt);
            }
            // When the group empties, the view moves to root, then the group itself is deleted
            // from SQLite and the server. Ancestors emptied by DeleteVoidGroup get no such call
            // here.
            if(DeleteVoidGroup(curGroup))
            {
                ChangeToOuterBookInfoData("root");
                //refresh the viewLayout of bookshelfFragment
                BookshelfFragment.GroupChangeToOuter=true;
                //also delete the void group from sqlite
                BookshelfOperator.deleteFromSqlite(curGroup);
                //also delete the void group from server
                BookshelfOperator.updateDataForServer(curGroup);
                return;
            }
            mData.clear();
            List<HashMap<String, Object>> newList = new ArrayList<HashMap<String,Object>>();
            for(int i=0;i<curInGroup.getItemList().size();i++){
                HashMap<String, Object> map;
                BookInfo bt=curInGroup.getItemList().get(i);
                if(!bt.isFolder()) {
                    map = new HashMap<String, Object>();
                    map.put("img", bt.getDrawable());
                    map.put("title", bt.getTitle());
                    //get the create date of this book from fileinfo
                    map.put("date", bt.getDate());
                    map.put("isFolder","false");
                    map.put("islocalBook", bt.isLocalBook());

                }
                else{
                    map = new HashMap<String, Object>();
                    map.put("img", bt.getDrawable());
                    map.put("title", bt.getTitle());
                    //number of items in this folder
                    map.put("date", bt.getItemList() == null ? "文件" : String.valueOf(bt.getItemList().size())+"个文件");
                    map.put("isFolder","true");
                    map.put("islocalBook", bt.isLocalBook());

                }
                newList.add(map);
            }
            //store the such data into adapterList
            mData.addAll(newList);
        }
        UpdateCoverModeView();
    }
    public void RefreshView(){
        this.ReSort();
    }


    //new idea for BookShelf Longclick
    private class OnLongClickListenerImpl implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // A long press on the background switches it to the white drawable, turns book names
            // on, and refreshes every page.
            CoverModeFragment.this.outlinearLayout.setBackgroundDrawable(CoverModeFragment.this.getActivity().getBaseContext().getResources().getDrawable(R.drawable.covermode_background_white));
            CoverModeFragment.m_bDisplayBookName=true;
            UpdateAdapter();
            return true;
        }
    }

}
