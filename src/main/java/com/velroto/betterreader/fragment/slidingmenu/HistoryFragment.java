/*
 * Shows the reading history of locally stored books and lets the user open one, remove one, or
 * clear them all. getDataFromNet fills myHistorylist from the local database with the rows the DAO
 * returns for ReadCount "1", and also fetches a server history into historyList. createSucessView
 * binds HistoryAdapter to myHistorylist. Because getDataFromNet replaces the list reference, it
 * has to run before createSucessView for the rows to show. Removing a book writes "0" to its
 * ReadCount through updateNewGroupInfo, then drops it from myHistorylist and refreshes the
 * adapter.
 */
package com.velroto.betterreader.fragment.slidingmenu;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velroto.betterreader.BaseApplication;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.adapter.NoLoadDataAdapter;
import com.velroto.betterreader.entity.HomeBook;
import com.velroto.betterreader.fragment.BaseFragment;
import com.velroto.betterreader.holder.BaseHolder;
import com.velroto.betterreader.holder.HistoryHolder;
import com.velroto.betterreader.net.HistoryBooksProtocol;
import com.velroto.betterreader.sqlite.BaseDaoImpl;
import com.velroto.betterreader.sqlite.BooksInBookshelf;
import com.velroto.betterreader.ui.StateChangeView;
import com.velroto.betterreader.utils.DaoHelper;
import com.velroto.betterreader.utils.ViewUtils;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.readium.sdk.android.components.navigation.NavigationElement;
import org.readium.sdk.android.components.navigation.NavigationPoint;
import org.readium.sdk.android.components.navigation.NavigationTable;
import org.readium.sdk.android.launcher.WebViewActivity;
import org.readium.sdk.android.launcher.model.OpenPageRequest;
import org.readium.sdk.android.launcher.util.EpubBookInfo;

public class HistoryFragment extends BaseFragment {

    private static final String TAG = "HistoryFragment";
    private View view;
    private PopupWindow clearPopWnd;
    private PopupWindow clearHistoryPop;
    private HistoryAdapter historyAdapter;
    private List<HomeBook> historyList;
    /**
     * Starts empty so the adapter wraps a list even if no load has replaced it.
     */
    private List<BooksInBookshelf> myHistorylist = new ArrayList<>();

    @Override
    public View createSucessView() {
        view = View.inflate(ViewUtils.getContext(), R.layout.fragment_drawer_history, null);
        ImageView iv_return = (ImageView) view.findViewById(R.id.iv_history_return);
        ImageView iv_clear = (ImageView) view.findViewById(R.id.iv_history_clear);
        ListView lv_history = (ListView) view.findViewById(R.id.lv_history_content);
        historyAdapter = new HistoryAdapter(myHistorylist);
        lv_history.setAdapter(historyAdapter);

        setOnReturnListener(iv_return);

        setOnClearHistoryListener(iv_clear);

        lv_history.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showChooseDialog(position);
                return true;
            }
        });

        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseDaoImpl<BooksInBookshelf, Integer> dao = DaoHelper.getDaoInstance();
                try {
                    // Looks the tapped book up by title; only a null result shows the toast, and
                    // any returned list, even an empty one, goes on to open the book.
                    List<BooksInBookshelf> booksInBookshelfList = dao.query("BookTitle", myHistorylist.get(position).getBookTitle());
                    if (booksInBookshelfList == null) {
                        Toast.makeText(getActivity(), "书籍不存在书架，快去书城下载吧~！", Toast.LENGTH_SHORT).show();
                    } else {
                        ReadLastPageUrl(position);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }
    /**
     * Opens the book from its local copy: the row's file path, or else the external storage
     * root + "/epubtest/" + title + ".epub".
     */
    public void ReadLastPageUrl(int positon){
        final BooksInBookshelf book = myHistorylist.get(positon);
        String localBookPath = "";
        localBookPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/"+"epubtest" + "/" + book.getBookTitle() +".epub";
        if (!TextUtils.isEmpty(book.getBookFilePath())) localBookPath = book.getBookFilePath();
        // Both lookups read the file at localBookPath; get(0) needs at least one navigation
        // element, and the cast needs that element to be a NavigationPoint.
        NavigationTable navigationTable = EpubBookInfo.GetBookNavigationTable(localBookPath);
        NavigationElement navagElement = EpubBookInfo.GetBookNavagationElement(localBookPath).get(0);
        NavigationPoint navigationPoint = (NavigationPoint)navagElement;
        // The same fixed page string is sent for every book.
        final String pageUrl = "id-id2638681@_@/4/2/2[I_sect1_d1e248],/1:0,/1:1";

        Intent intent = new Intent(BaseApplication.getContext(), WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // WebViewActivity receives four extras: the file path, the page string, the marker
        // "FROM_BOOKSHELF" and the title.
        intent.putExtra("LocalBookPath", localBookPath);
        intent.putExtra("pageUrl",pageUrl);
        intent.putExtra("fromPage", "FROM_BOOKSHELF");
        intent.putExtra("bookname", book.getBookTitle());

        // The request points at the first navigation point's content, resolved against the table's
        // source href, and travels as a JSON string.
        OpenPageRequest openPageRequest = OpenPageRequest.fromContentUrl(navigationPoint.getContent(), navigationTable.getSourceHref());
        try {
            intent.putExtra("openPageRequestData", openPageRequest
                    .toJSON().toString());
            startActivity(intent);
        } catch (JSONException e) {
            // If the request can't be turned into JSON, the error is logged and the reader is not
            // started.
            Log.e("Open book on list-mode bookshelf", "" + e.getMessage(), e);
        }
    }

    /**
     * Asks before removing the entry at position; the position is fixed at the moment of the long
     * press.
     */
    private void showChooseDialog(final int position) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("是否从历史记录中删除")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        try {
                            // The database update runs first. The row is then removed from the
                            // list and the adapter redrawn even if the update failed, since
                            // updateNewGroupInfo prints its own errors instead of rethrowing.
                            updateNewGroupInfo(myHistorylist.get(position).getBookGUID(), "0");
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        myHistorylist.remove(position);
                        historyAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }

    @Override
    public void getDataFromNet() {
        /**
         * 请求网络
         */
        HistoryBooksProtocol protocol = new HistoryBooksProtocol();
        // The request string is the user ID followed by "/1-10".
        historyList = protocol.getJsonFromNet(GlobalValues.UserID + "/1-10");

        BaseDaoImpl<BooksInBookshelf, Integer> daoInstance = DaoHelper.getDaoInstance();
        try {
            // On SQLException the assignment is skipped and the previous list stays; a null result
            // is replaced just below.
            myHistorylist = daoInstance.query("ReadCount", "1");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (myHistorylist == null) {
            myHistorylist = new ArrayList<>();
        }
    }

    @Override
    public StateChangeView.ServerState getServerStatus() {
        // Always reports a successful server state.
        return StateChangeView.ServerState.SUCESS_SERVER;
    }

    /**
     * Clearing takes two steps: this icon opens a bottom popup, and tapping its row closes it and
     * opens the full-screen confirmation.
     */
    private void setOnClearHistoryListener(ImageView iv_clear) {
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View toPopView = View.inflate(getActivity(), R.layout.popwin_history_clear, null);
                clearPopWnd = new PopupWindow(toPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                RelativeLayout rl_clear = (RelativeLayout) toPopView.findViewById(R.id.rl_history_clear);
                setOnClearListener(rl_clear);

                clearPopWnd.setFocusable(true);
                clearPopWnd.setOutsideTouchable(false);
                // On older platform versions a PopupWindow closes on the back key or an outside
                // touch only when a background drawable is set.
                clearPopWnd.setBackgroundDrawable(new BitmapDrawable());
                clearPopWnd.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
                clearPopWnd.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                // Anchored at the window's bottom-left with offset 0,0, so the full-width popup
                // sits along the bottom edge.
                clearPopWnd.showAtLocation(toPopView, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
            }
        });
    }

    private void setOnClearListener(RelativeLayout rl_clear) {
        rl_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPopWnd.dismiss();
                popwinOfClearHistory();

            }
        });
    }

    private void popwinOfClearHistory() {
        final View view = View.inflate(getActivity(), R.layout.popwin_clear_history, null);
        // Full width and height, so the confirmation covers the whole screen; a tap anywhere
        // outside the buttons dismisses it through the root-view click listener set below.
        clearHistoryPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        clearHistoryPop.setFocusable(true);
        clearHistoryPop.setOutsideTouchable(false);
        clearHistoryPop.setBackgroundDrawable(new BitmapDrawable());
        clearHistoryPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        clearHistoryPop.showAtLocation(view, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
        setOnDismissListener(view, clearHistoryPop);
        Button cancelBtn = (Button) view.findViewById(R.id.clear_cache_cancel);
        setOnClearHistoryCancelListener(cancelBtn);

        Button okBtn = (Button) view.findViewById(R.id.clear_cache_ok);
        setOnClearHistoryOkListener(okBtn);
    }

    private void setOnClearHistoryOkListener(Button okBtn) {
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory(); //清空历史记录
                clearHistoryPop.dismiss();
            }
        });
    }

    /**
     * Writes "0" to ReadCount for every listed book, then empties the list and redraws, whatever
     * the database outcome.
     */
    protected void clearHistory() {
        try {
            for (BooksInBookshelf b : myHistorylist) updateNewGroupInfo(b.getBookGUID(), "0");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        myHistorylist.clear();   //清空数据
        historyAdapter.notifyDataSetChanged();   //通知listView刷新数据
    }

    private void setOnClearHistoryCancelListener(Button cancelBtn) {
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistoryPop.dismiss();
            }
        });
    }

    /**
     * Closes pop when its root view is clicked; the child buttons handle their clicks with their
     * own listeners.
     */
    private void setOnDismissListener(View view, final PopupWindow pop) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    private void setOnReturnListener(ImageView iv_return) {
        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * Draws each row with a new HistoryHolder over the list it was built with, so changes to
     * myHistorylist show after notifyDataSetChanged.
     */
    class HistoryAdapter extends NoLoadDataAdapter<BooksInBookshelf> {

        public HistoryAdapter(List<BooksInBookshelf> listData) {
            super(listData);
        }

        @Override
        public BaseHolder<BooksInBookshelf> getHolder() {
            return new HistoryHolder();
        }
    }


    /**
     * Sets ReadCount to "0" on every row whose BookGUID column equals BookGUID, so those books no
     * longer match the ReadCount "1" history query. SQL errors are printed here and not passed on.
     */
    public void updateNewGroupInfo(String BookGUID, String InHistory) throws SQLException {
        BaseDaoImpl<BooksInBookshelf, Integer> dao = DaoHelper.getDaoInstance();

        try {
            UpdateBuilder<BooksInBookshelf, Integer> updateBuilder = dao.getDao().updateBuilder();

            updateBuilder.updateColumnValue("ReadCount", "0").where().eq("BookGUID", BookGUID);

            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
