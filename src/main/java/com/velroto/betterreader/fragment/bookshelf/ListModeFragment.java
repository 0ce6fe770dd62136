/*
 * Shows the bookshelf as a ListView whose rows come from BookInfo entries: either the top-level
 * BookshelfFragment.bookLists or the item list of one folder (group). What a tap does depends on
 * BookshelfFragment.curState. In the two display states a book opens in WebViewActivity at its
 * first navigation point, after a download when it is neither local nor already on external
 * storage, and a folder is handed to parentFragment to open. In manage state a tap toggles the row
 * checkbox and stores it in the static BookShelfListAdapter.isSelected map, which the selection,
 * move and delete methods read by row index. Navigation state lives in curInGroup, selfGroupTitle
 * ("root" at top level) and parentGroupTitle, and every rebuild refills mData in place, then calls
 * adapter.init() before notifyDataSetChanged(); InitListView must have created mData and adapter
 * first.
 */
package com.velroto.betterreader.fragment.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velroto.betterreader.BaseApplication;
import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.R;
import com.velroto.betterreader.adapter.BookShelfListAdapter;
import com.velroto.betterreader.engine.BookshelfGrouping;
import com.velroto.betterreader.engine.BookshelfOperator;
import com.velroto.betterreader.engine.downloadView;
import com.velroto.betterreader.entity.BookInfo;
import com.velroto.betterreader.entity.downloadHolder;
import com.velroto.betterreader.holder.bookshelf.ListModeViewHolder;
import com.velroto.betterreader.net.DownloadHttp;
import com.velroto.betterreader.utils.EbookUtils;
import com.velroto.betterreader.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.readium.sdk.android.components.navigation.NavigationElement;
import org.readium.sdk.android.components.navigation.NavigationPoint;
import org.readium.sdk.android.components.navigation.NavigationTable;
import org.readium.sdk.android.launcher.WebViewActivity;
import org.readium.sdk.android.launcher.model.OpenPageRequest;
import org.readium.sdk.android.launcher.util.EpubBookInfo;

/**
 * @class ListModeFragment
 * @brief 用来存放list格式的BookShelf；
 *        处理列表模式下的书架的布局及用户的操作；
 *        listview使用CheckBox和一个boolean的数组记录被选中的项；
 */
public class ListModeFragment extends Fragment {

    /**
     * One map per row with keys "img", "title", "date", "isFolder" (the strings "true"/"false")
     * and "islocalBook"; the adapter is built on this list object, so the other methods clear and
     * refill it in place instead of replacing it, and only InitListView swaps in a new list
     * together with a new adapter.
     */
    private List<HashMap<String, Object>> mData = null;  //list的数据源
    private BookShelfListAdapter adapter = null;         //桌面样式list的adapter
    /**
     * Inflated when the instance is constructed, through ViewUtils.getContext(), not in
     * onCreateView, so every onCreateView of this instance returns the same root view and the same
     * ListView.
     */
    private View mListModeView = View.inflate(ViewUtils.getContext(), R.layout.fragment_book_shelf_list_mode, null);                          //bookmanagelistview的view root
    private ListView mListModeListView = (ListView) mListModeView.findViewById(R.id.lv_bookshelf);                  //桌面样式list的View
    /**
     * Used to open folders and to refresh the manage toolbar; a null value makes those two tap
     * paths throw.
     */
    public BookshelfFragment parentFragment = null;       //该实例化对象的parent（必须）

    protected static final String TAG = "ListModeFragment";

    //获取当前GroupFrame的内部数据
    private BookInfo curInGroup;
    //selfGroupTitle = curInGroup.getTitle()
    private String selfGroupTitle;
    //parentGroupTitle为父GroupFrame的Title，是跳转过程中所在GroupFrame进入上一层GroupFrame的钥匙
    private String parentGroupTitle;
    //posInParentGroup为当前GroupFrame在父GroupFrame中的位置，是返回上一层GroupFrame时的重要参数
    private int posInParentGroup;

    private RelativeLayout rl_bg_download;
    private ProgressBar pb_download;
    private TextView tv_download;
    private ImageView iv_trans;
    private BroadcastReceiver newBookReceiver;

    /**
     * 构造方法，须为它的parentFragment赋值。
     */
    public ListModeFragment() {
        // Reads the static BookshelfFragment.bookshelfFragment, so that field has to be set before
        // this fragment is created.
        parentFragment = BookshelfFragment.bookshelfFragment;  //实例化ListModeFragment类必须指定其parentFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //初始化参数
        curInGroup = null;
        // Each new view starts at the top level, in step with InitListView, which loads top-level
        // data; "root" is the sentinel that other methods compare with equals to choose between
        // bookLists and a group's item list.
        selfGroupTitle = "root";
        parentGroupTitle = null;
        //list（所有bookInfo）在此设置点击监听器，
        //调用父类BookshelfFragment的公开函数实现被点击的bookInfo；
        mListModeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // 重写OnItemClickListener监听器里的onItemClick方法
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                // position indexes the same source list mData was built from, so rows must stay in
                // the order of bookLists or of curInGroup's item list.
                BookInfo bt;

                // 当前在主界面上显示的是书籍分组界面
                if (curInGroup == null) {
                    bt = BookshelfFragment.bookLists.get(position);
                } else {
                    bt = curInGroup.getItemList().get(position);
                }
                // 如果当前为显示模式
                if (BookshelfFragment.curState == BookshelfFragment.BookShelfState._listDisplay
                        || BookshelfFragment.curState == BookshelfFragment.BookShelfState._listGroupDisplay) {
                    // Display mode: a book is opened (or downloaded), a folder is navigated into.
                    if (!bt.isFolder()) {
                        String path = "";
                        if (!bt.isLocalBook()) {
                            boolean isExistLocalBook = EbookUtils.isExistLocalBook(bt.getTitle());
                            // A non-local book already saved on the device is read from <external
                            // storage>/epubtest/<title>.epub; for a title "Foo" that is
                            // .../epubtest/Foo.epub.
                            if (isExistLocalBook) {
                                String des = Environment.getExternalStorageDirectory().getAbsolutePath();
                                path = des + "/" + "epubtest" + "/" + bt.getTitle() + ".epub";
                            } else {
                                // No local copy: the download starts and path stays "", so the
                                // book is not opened on this tap.
                                Toast.makeText(getActivity(), "下载书籍到本地", Toast.LENGTH_SHORT).show();
                                String bookUrl = bt.getBookUrl();
                                // One DownloadHttp per title; the progress dialog is created on
                                // the activity before the request, and downloadBook then hooks the
                                // row's overlay views to the same object.
                                DownloadHttp downloadHttp = new DownloadHttp(bt.getTitle());
                                downloadHttp.createProgressDialog(getActivity());
                                downloadHttp.requestForTransactionId(bookUrl, true);
                                downloadBook(view, downloadHttp);
                            }
                        } else {
                            path = bt.getLocalPath();
                        }

                        // Only reached with a path from the local-file or local-book branch.
                        if (!TextUtils.isEmpty(path)) {
                            System.out.println("不该调用。。。。。。。。。。。。。" + path);
                            // The navigation table supplies the source href, and the element list
                            // supplies the start page; only the first element is used.
                            NavigationTable navigationTable = EpubBookInfo.GetBookNavigationTable(path);

                            List<?> navElems = EpubBookInfo.GetBookNavagationElement(path);
                            NavigationElement element = (NavigationElement) navElems.get(0);
                            // The reader starts only when the first element is a NavigationPoint;
                            // any other element type leaves the tap with no effect.
                            if (element instanceof NavigationPoint) {
                                NavigationPoint navigationPoint = (NavigationPoint) element;
                                // The intent carries the file path, the start page URL, a fixed
                                // origin tag, the title, and an OpenPageRequest built from that
                                // page URL and the table's source href.
                                Intent intent = new Intent(BaseApplication.getContext(), WebViewActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("LocalBookPath", path);
                                intent.putExtra("pageUrl", navigationPoint.getContent());
                                intent.putExtra("fromPage", "FROM_BOOKSHELF");
                                intent.putExtra("bookname", bt.getTitle());
                                OpenPageRequest openPageRequest = OpenPageRequest.fromContentUrl(
                                        navigationPoint.getContent(), navigationTable.getSourceHref());
                                // toJSON can throw JSONException; startActivity comes after it in
                                // the same try, so a failed serialization is only logged and
                                // nothing opens.
                                try {
                                    intent.putExtra("openPageRequestData", openPageRequest.toJSON().toString());
                                    startActivity(intent);
                                } catch (JSONException e) {
                                    Log.e("Open book on list-mode bookshelf", "" + e.getMessage(), e);
                                }
                            }
                        }
                    } else {
                        System.out.println("不该调用。。。。。。。。。。。。。");
                        // Passes the current group title and the tapped position, the same pair
                        // ChangeToInnerBookInfoData takes as father title and index.
                        parentFragment.onDisplayListBookGroup(selfGroupTitle, position);
                    }
                    //如果当前为书籍管理模式
                } else {
                    // Manage mode: the row's tag holds its ListModeViewHolder; the toggled
                    // checkbox state is stored under the row position, and then the bottom toolbar
                    // is refreshed.
                    ListModeViewHolder mHolder = (ListModeViewHolder) view.getTag();
                    mHolder.ck_bookSelected.toggle();
                    BookShelfListAdapter.isSelected.put(position, mHolder.ck_bookSelected.isChecked());
                    parentFragment.UpdateManageBottomToolbar();
                }
            }
        });
        // Runs after the listener is set; when bookLists is null, no adapter or data is created
        // here.
        InitListView();
        System.out.println("列表onCreateView调用");

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
        // On the local "NewBookCome" broadcast only the rows are redrawn. The adapter is
        // null-checked because InitListView creates it only when bookLists is non-null. The
        // receiver is unregistered in onDestroyView.
        lbm.registerReceiver(newBookReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e(TAG, "收到广播");
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }

            }
        }, new IntentFilter("NewBookCome"));

        return mListModeView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onCreateView, so each view lifetime keeps one registered
        // receiver.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newBookReceiver);
    }

    /**
     * Builds a downloadHolder, wraps it in a downloadView observer on the download, then fills the
     * holder with the tapped row's overlay views and makes the download overlay visible at once.
     */
    private void downloadBook(View view, DownloadHttp downloadHttp) {
        downloadHolder dowHolder = new downloadHolder();
        downloadView downloadView = new downloadView(dowHolder);
        downloadHttp.addObserver(downloadView);
        dowHolder.iv_trans = (ImageView) view.findViewById(R.id.item_bg_dark);
        dowHolder.rl_bg_download = (RelativeLayout) view.findViewById(R.id.rl_bg_download);
        dowHolder.rl_bg_download.setVisibility(View.VISIBLE);
        dowHolder.pb_download = (ProgressBar) view.findViewById(R.id.pb_download);
        dowHolder.tv_download = (TextView) view.findViewById(R.id.tv_download);
    }

    //从Group内部跳转到另一个内部分组
    public void ChangeToInnerBookInfoData(String fatherGroupTitle, int pos) {
        // Enters child number pos of the group titled fatherGroupTitle: at "root" the child is
        // taken from bookLists, otherwise from the father group's item list. The parent title,
        // position and new self title are then recorded, and the rows are rebuilt from the child's
        // items.
        mData.clear();
        //BookGroup实例
        BookInfo bg;
        //获得fatherGroup
        bg = BookshelfGrouping.GetBookGroup(fatherGroupTitle, BookshelfFragment.bookLists);
        //修改内部数据引用
        if (fatherGroupTitle.equals("root")) {
            curInGroup = BookshelfFragment.bookLists.get(pos);
        } else {
            curInGroup = bg.getItemList().get(pos);
        }
        //设定新的SelfGroupTitle
        parentGroupTitle = fatherGroupTitle;
        posInParentGroup = pos;
        selfGroupTitle = curInGroup.getTitle();

        List<HashMap<String, Object>> newList = new ArrayList<HashMap<String, Object>>();
        // A child with a null item list leaves mData empty and skips adapter.init(), but the list
        // is still redrawn below.
        if (curInGroup.getItemList() != null) {
            for (int i = 0; i < curInGroup.getItemList().size(); i++) {
                BookInfo bt = curInGroup.getItemList().get(i);
                HashMap<String, Object> map = new HashMap<String, Object>();
                //如果是单个Book
                if (!bt.isFolder()) {
                    map.put("img", bt.getDrawable());
                    map.put("title", bt.getTitle());
                    map.put("date", bt.getDate());
                    map.put("isFolder", "false");
                    map.put("islocalBook", bt.isLocalBook());
                } else {
                    map.put("img", bt.getDrawable());
                    map.put("title", bt.getTitle());
                    //用getItemList判断是否为空，若是，则显示文件，否则显示文件的数量
                    if (bt.getItemList() == null) {
                        map.put("date", "文件");
                    } else {
                        map.put("date", String.valueOf(bt.getItemList().size()) + "个文件");
                    }
                    map.put("isFolder", "true");
                    map.put("islocalBook", bt.isLocalBook());
                }
                newList.add(map);
            }
            mData.addAll(newList);
            adapter.init();
        }
        adapter.notifyDataSetChanged();
    }

    //返回到外层（根目录，或指定的上一层分组）
    public void ChangeToOuterBookInfoData(String groupTitle) {
        // Goes back out to groupTitle. For a real group, that group is looked up by title, its
        // father title is recomputed and its rows are rebuilt; for "root" the top-level display
        // data is loaded and the group state is reset. posInParentGroup is not changed on either
        // branch.
        mData.clear();
        if (!groupTitle.equals("root")) {        //若不是返回到根目录
            curInGroup = BookshelfGrouping.GetBookGroup(groupTitle, BookshelfFragment.bookLists);
            parentGroupTitle = BookshelfGrouping.GetFatherGroupTitle(groupTitle, BookshelfFragment.bookLists);
            selfGroupTitle = groupTitle;

            List<HashMap<String, Object>> newList	= new ArrayList<HashMap<String, Object>>();
            for (int i = 0; i < curInGroup.getItemList().size(); i++) {
                BookInfo bt = curInGroup.getItemList().get(i);
                HashMap<String, Object> map = new HashMap<String, Object>();
                //如果是单个Book
                if (!bt.isFolder()) {
                    map.put("img", bt.getDrawable());
                    map.put("title", bt.getTitle());
                    map.put("date", bt.getDate());
                    map.put("isFolder", "false");
                    map.put("islocalBook", bt.isLocalBook());
                } else {
                    map.put("img", bt.getDrawable());
                    map.put("title", bt.getTitle());
                    map.put("date", bt.getItemList() == null ? "文件" : String.valueOf(bt.getItemList().size())+"个文件");
                    map.put("isFolder", "true");
                    map.put("islocalBook", bt.isLocalBook());
                }
                newList.add(map);
            }
            mData.addAll(newList);
        } else {      //若是返回到根目录
            mData.addAll(BookshelfGrouping.GetDisplayDataFromBookList(parentFragment.getActivity(), BookshelfFragment.bookLists));
            curInGroup = null;
            parentGroupTitle = null;
            selfGroupTitle = "root";
        }
        // Both branches end with init before notify, the same order every refill in this class
        // uses.
        adapter.init();
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化书籍列表(初始化外层)
     */
    public void InitListView() {
        // With a null bookLists nothing changes; otherwise each call creates a new data list and a
        // new adapter and attaches it, discarding the old pair.
        if (BookshelfFragment.bookLists != null) {
            mData = BookshelfGrouping.GetDisplayDataFromBookList(getActivity(), BookshelfFragment.bookLists);
            adapter = new BookShelfListAdapter(getActivity(), mData);
            mListModeListView.setAdapter(adapter);
        }
    }

    //获得被选中项目的列表
    public void GetSelectedList(ArrayList<BookInfo> list) {

        // Walks isSelected keys 0..size-1 as row indices and appends the selected items to the
        // caller's list without clearing it. At root an index maps into bookLists, inside a group
        // into that group's item list. The group is looked up again by title for each selected
        // index, and a group with a null item list adds nothing.
        for (int i = 0; i < BookShelfListAdapter.isSelected.size(); i++) {
            boolean bb = BookShelfListAdapter.isSelected.get(i);
            if (bb == true) {
                if (selfGroupTitle.equals("root")) {
                    BookInfo bt = BookshelfFragment.bookLists.get(i);
                    list.add(bt);
                } else {
                    BookInfo bg = BookshelfGrouping.GetBookGroup(selfGroupTitle, BookshelfFragment.bookLists);
                    if (bg.getItemList() == null) {
                    } else {
                        BookInfo bt = bg.getItemList().get(i);
                        list.add(bt);
                    }
                }
            }
        }
    }

    //该函数返回安全的（未被选中的）group组，用于实现书籍的移动
    public void GetOptionalGroupList(ArrayList<BookInfo> grouplist) {
        //判断根目录
        if (selfGroupTitle.equals("root")) {
            // At root every unselected folder row is offered as a move target, together with the
            // groups found below it by GetDescendantGroup; selected folders are not added by this
            // loop.
            for (int i = 0; i < BookShelfListAdapter.isSelected.size(); i++) {
                boolean bb = BookShelfListAdapter.isSelected.get(i);
                if (bb == false) {
                    BookInfo bt = BookshelfFragment.bookLists.get(i);
                    if (bt.isFolder()) {
                        grouplist.add(bt);
                        //递归获得该group的后代group，加入可选列表
                        BookshelfGrouping.GetDescendantGroup(bt, grouplist);
                    }
                }
            }
            //非根目录
        } else {
            // Inside a group the same rule applies to the current group's items, which are looked
            // up again by selfGroupTitle for each unselected index.
            for (int i = 0; i < BookShelfListAdapter.isSelected.size(); i++) {
                boolean bb = BookShelfListAdapter.isSelected.get(i);

                if (bb == false) {
                    //BookGroup实例,为当前group
                    BookInfo bg;
                    //获得当前group
                    bg = BookshelfGrouping.GetBookGroup(selfGroupTitle, BookshelfFragment.bookLists);
                    BookInfo bt = bg.getItemList().get(i);
                    if (bt.isFolder()) {
                        grouplist.add(bt);
                        BookshelfGrouping.GetDescendantGroup(bt, grouplist);
                    }
                }
            }
        }
    }

    //将当前group中选中的项目移动到新的group(在书籍管理模式下被调用)
    //注意：此函数封装了bookGroup的delete工作；
    public void MoveSelectedItemsToNewGroup(BookInfo goalGroup, ArrayList<BookInfo> list) {
        // Moves each item in list (normally filled by GetSelectedList) out of the current level
        // into goalGroup and records the change in sqlite and on the server. At root goalGroup
        // must be non-null, because Add is called on it directly. Inside a group a null goalGroup
        // moves items to the top level instead.
        System.out.println("selfGroupTitle:" + selfGroupTitle);
        //判断根目录
        if (selfGroupTitle.equals("root")) {
            // Removing from bookLists before adding to goalGroup keeps each item in exactly one
            // place; the top-level rows are rebuilt once after the loop.
            for (int i = 0; i < list.size(); i++) {
                BookInfo bt = list.get(i);
                //删除selfGroup中的内容
                BookshelfFragment.bookLists.remove(bt);
                //添加至goalGroup
                goalGroup.Add(bt);
                //将新的分组信息存到sqlite数据库
                BookshelfOperator.updateNewGroupInfo(goalGroup,bt);
                //将新的分组信息发送到服务器
                BookshelfOperator.updateNewGroupForServer(goalGroup,bt);
            }
            mData.clear();
            mData.addAll(BookshelfGrouping.GetDisplayDataFromBookList(parentFragment.getActivity(), BookshelfFragment.bookLists));
            //非根目录
        } else {
            //BookGroup实例,为当前group
            BookInfo curGroup;
            //获得当前group
            curGroup = BookshelfGrouping.GetBookGroup(selfGroupTitle, BookshelfFragment.bookLists);
            for (int i = 0; i < list.size(); i++) {
                BookInfo bt = list.get(i);
                //删除selfGroup中的内容
                curGroup.Delete(bt);
                //添加至goalGroup
                if (goalGroup != null) {
                    goalGroup.Add(bt);
                    //若目标group为空，添加至根目录
                } else {
                    // Clearing the parent folder marks the item as top-level before it joins
                    // bookLists.
                    bt.setParentFolder(null);
                    BookshelfFragment.bookLists.add(bt);
                }
                //将新的分组信息存到sqlite数据库
                BookshelfOperator.updateNewGroupInfo(goalGroup,bt);
                //将新的分组信息发送到服务器
                BookshelfOperator.updateNewGroupForServer(goalGroup,bt);
            }
            //判断当前分组是否为空，若为空则在sqlite、server删除此分组
            if (DeleteVoidGroup(curGroup)) {
                //当前分组已为空，返回根目录
                ChangeToOuterBookInfoData("root");
                // Here the view switches to root before the emptied group is removed from sqlite
                // and the server; OnDelete does the same steps in the opposite order.
                BookshelfFragment.GroupChangeToOuter = true;
                //将该空分组的修改保存至sqlite去
                BookshelfOperator.deleteFromSqlite(curGroup);
                //将该空分组的修改发送到server
                BookshelfOperator.updateDataForServer(curGroup);
                return;
            }
            //重新布置当前级别group状态
            //清空mData中的内容，重新获得
            List<HashMap<String, Object>> newList	= new ArrayList<HashMap<String, Object>>();
            // The rows are rebuilt from curInGroup, the group this fragment navigated into, while
            // the removals above went to the group looked up by selfGroupTitle; both name the
            // current group while the title and curInGroup stay in step.
            for (int i = 0; i < curInGroup.getItemList().size(); i++) {
                BookInfo bt = curInGroup.getItemList().get(i);
                HashMap<String, Object> map = new HashMap<String, Object>();
                //如果是单个Book
                if (!bt.isFolder()) {
                    map.put("img", bt.getDrawable());
                    map.put("title", bt.getTitle());
                    map.put("date", bt.getDate());
                    map.put("isFolder", "false");
                    map.put("islocalBook", bt.isLocalBook());
                } else {
                    map.put("img", bt.getDrawable());
                    map.put("title", bt.getTitle());
                    map.put("date", bt.getItemList() == null ? "文件" : String.valueOf(bt.getItemList().size()) + "个文件");
                    map.put("isFolder", "true");
                    map.put("islocalBook", bt.isLocalBook());
                }
                newList.add(map);
            }
            mData.clear();
            mData.addAll(newList);
        }


        // Reached only on the paths that did not return early, so the adapter is re-initialized
        // once per move.
        adapter.init();
        adapter.notifyDataSetChanged();
    }

    //判断当前分组是否为空，若为空则删除该分组（并递归删除变空的父分组）
    //当前分组为空时返回true；否则，返回false
    private boolean DeleteVoidGroup(BookInfo bg) {
        //若为空
        if (bg.getItemList().size() == 0) {
            // An empty group is removed from its parent folder, or from bookLists when it has
            // none, and the parent is then checked the same way. For example, when B holds only A
            // and A becomes empty, A leaves B, B is empty, and B leaves its own parent. The result
            // reports only whether the starting group was empty; the recursive result is ignored.
            BookInfo parent=bg.getParentFolder();
            //若父分组存在
            if(parent!=null){
                //从父分组中删除该分组
                parent.Delete(bg);
                //父分组若为空，则递归删除
                DeleteVoidGroup(parent);
            } else {
                //根目录bookInfolist中删除该分组
                BookshelfFragment.bookLists.remove(bg);
            }
            return true;
        }
        return false;
    }


    /**
     * Records the parent title and this group's index in it without rebuilding rows.
     */
    public void SetParentGroupTitle(String groupTitle, int pos) {
        parentGroupTitle = groupTitle;
        posInParentGroup = pos;
    }

    /**
     * Changes only the title; curInGroup and mData stay as they are, but every later root check
     * and group lookup by title uses the new value.
     */
    public void SetSelfGroupTitle(String groupTitle) {
        selfGroupTitle = groupTitle;
    }

    public String GetParentGroupTitle() {
        return parentGroupTitle;
    }

    public String GetSelfGroupTitle() {
        return selfGroupTitle;
    }


    private void selectItem(int position) {


    }

    // 切换到管理state
    public void SwitchToManageState() {
        // Sets the shared checkbox flag, then clears every selection; OnDeselectAll also redraws,
        // so the flag change becomes visible.
        GlobalConstants.m_bShowCheckBox = true;
        OnDeselectAll();
    }

    // 切换到显示state
    public void SwitchToDisplayState() {
        // Hides the checkboxes again; the stored selections are left as they are.
        GlobalConstants.m_bShowCheckBox = false;
        adapter.notifyDataSetChanged();
    }

    // 全选操作
    public void OnSelectAll() {
        // Only keys 0..size-1 of isSelected are set, so the map's size decides how many rows are
        // marked; a size of 4 marks rows 0 to 3.
        for (int i = 0; i < BookShelfListAdapter.isSelected.size(); i++) {
            BookShelfListAdapter.isSelected.put(i, true);
        }
        adapter.notifyDataSetChanged();
    }

    // 执行“全部不选”操作，使得isSelected中的值都变回false
    public void OnDeselectAll() {
        for (int i = 0; i < BookShelfListAdapter.isSelected.size(); i++) {
            BookShelfListAdapter.isSelected.put(i, false);
        }
        adapter.notifyDataSetChanged();
    }

    // 删除选中的书籍, list存储被选中的BookInfo实例。
    public void OnDelete(ArrayList<BookInfo> list) {
        // Deletes each item in list from the current level, from sqlite and on the server. mData
        // is cleared first, and every branch below refills it.
        mData.clear();
        //判断根目录
        if (selfGroupTitle.equals("root")) {
            for (int i = 0; i < list.size(); i++) {
                BookInfo bt = list.get(i);
                //删除selfGroup中的内容
                BookshelfFragment.bookLists.remove(bt);
                //从sqlite数据库删除
                BookshelfOperator.deleteFromSqlite(bt);
                //将修改发送到服务器
                BookshelfOperator.updateDataForServer(bt);
                System.out.println("最外层删除了、、、");
            }
            // The top-level rows are rebuilt once, after all removals from bookLists.
            mData.addAll(BookshelfGrouping.GetDisplayDataFromBookList(parentFragment.getActivity(), BookshelfFragment.bookLists));
            //非根目录
        } else {
            //BookGroup实例,为当前group
            BookInfo curGroup;
            //获得当前group
            curGroup = BookshelfGrouping.GetBookGroup(selfGroupTitle, BookshelfFragment.bookLists);
            for (int i = 0; i < list.size(); i++) {
                BookInfo bt = list.get(i);
                //删除selfGroup中的内容
                curGroup.Delete(bt);

                //从sqlite数据库删除
                BookshelfOperator.deleteFromSqlite(bt);
                //将修改发送到服务器
                BookshelfOperator.updateDataForServer(bt);
                System.out.println("分组删除了、、、");
            }
            //判断当前分组是否为空，若为空则在sqlite、server删除此分组
            if (DeleteVoidGroup(curGroup)) {
                //将该空分组的修改保存至sqlite去
                BookshelfOperator.deleteFromSqlite(curGroup);
                //将该空分组的修改发送到server
                BookshelfOperator.updateDataForServer(curGroup);
                //当前分组已为空，返回根目录
                ChangeToOuterBookInfoData("root");
                BookshelfFragment.GroupChangeToOuter = true;
                System.out.println("空分组删除了、、、");
                return;
            }
            //重新布置当前级别group状态
            //清空mData中的内容，重新获得
            List<HashMap<String, Object>> newList	= new ArrayList<HashMap<String, Object>>();
            // Same row-building rules as ChangeToInnerBookInfoData, applied to the group that
            // remains after the deletions.
            for (int i = 0; i < curInGroup.getItemList().size(); i++) {
                BookInfo bt = curInGroup.getItemList().get(i);
                HashMap<String, Object> map = new HashMap<String, Object>();
                //如果是单个Book
                if (!bt.isFolder()) {
                    map.put("img", bt.getDrawable());
                    map.put("title", bt.getTitle());
                    map.put("date", bt.getDate());
                    map.put("isFolder", "false");
                    map.put("islocalBook", bt.isLocalBook());
                } else {
                    map.put("img", bt.getDrawable());
                    map.put("title", bt.getTitle());
                    //用getItemList判断是否为空，若是，则显示文件，否则显示文件的数量
                    if (bt.getItemList() == null) {
                        map.put("date", "文件");
                    } else {
                        map.put("date", String.valueOf(bt.getItemList().size())+"个文件");
                    }
                    map.put("isFolder", "true");
                    map.put("islocalBook", bt.isLocalBook());
                }
                newList.add(map);
            }
            mData.addAll(newList);
        }

        adapter.init();
        adapter.notifyDataSetChanged();

    }

    /**
     * Reloads top-level data and a new adapter through InitListView; curInGroup and the group
     * titles are not reset here.
     */
    public void RefreshView() {
        InitListView();
    }

}
