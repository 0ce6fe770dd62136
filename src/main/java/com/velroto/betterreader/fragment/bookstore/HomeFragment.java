/*
 * Book store home page: a "selected" section and an "update" section inside a pull-to-refresh
 * scroll view, with a horizontal RecyclerView of updated books. getDataFromNet fills selectedLists
 * (range "0-10") and newLists (range "0-30"), getServerStatus judges the result from newLists
 * alone, and createSucessView builds the views from these lists. Pulling down runs GetDataTask,
 * which fetches both lists again off the main thread and rebuilds the sections in onPostExecute.
 * Tapping a "more" title opens BookListActivity with the whole list; tapping a book in the strip
 * opens BookDetailActivity with a BookDetailInfo built from newLists at that position.
 */
package com.velroto.betterreader.fragment.bookstore;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.BookDetailActivity;
import com.velroto.betterreader.activity.BookListActivity;
import com.velroto.betterreader.entity.BookDetailInfo;
import com.velroto.betterreader.entity.ListBook;
import com.velroto.betterreader.entity.homebook.NewBook;
import com.velroto.betterreader.entity.homebook.SelectedBook;
import com.velroto.betterreader.fragment.BaseFragment;
import com.velroto.betterreader.holder.bookstore.HomeBookHolder;
import com.velroto.betterreader.holder.bookstore.home.SelectedHolder;
import com.velroto.betterreader.holder.bookstore.home.UpdateHolder;
import com.velroto.betterreader.myinterface.MyItemClickListener;
import com.velroto.betterreader.net.homebook.NewProtocol;
import com.velroto.betterreader.net.homebook.SelectedProtocol;
import com.velroto.betterreader.ui.StateChangeView;
import com.velroto.betterreader.ui.refreshedview.PullToRefreshBase;
import com.velroto.betterreader.ui.refreshedview.PullToRefreshScrollView;
import com.velroto.betterreader.utils.DateUtils;
import com.velroto.betterreader.utils.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener, MyItemClickListener {

    /**
     * TAG标签
     */
    private static final String TAG = "HomeFragment";

    private SelectedHolder sel_holder;
    private UpdateHolder upd_holder;
    /**
     * Both lists are written by getDataFromNet and by GetDataTask's background thread, and read by
     * the view code and click handlers.
     */
    private List<ListBook> selectedLists;
    private List<ListBook> newLists;

    /**
     * 首页更新代理类对象
     */
    private NewProtocol newProtocol;

    /**
     * 首页精选代理类对象
     */
    private SelectedProtocol selectedProtocol;

    // -----------view-----------
    private View homeView;
    private FrameLayout fl_home_sel;
    private FrameLayout fl_home_upd;
    private PullToRefreshScrollView toRefreshScrollView;
    private ScrollView scrollView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both protocol objects are created when the fragment attaches and are reused for every
        // fetch.
        this.selectedProtocol = new SelectedProtocol();
        this.newProtocol = new NewProtocol();
    }

    /**
     * 创建成功视图
     */
    @Override
    public View createSucessView() {
        // Inflated without a parent; the layout is later placed as the only child of the
        // refreshable ScrollView.
        homeView = View.inflate(ViewUtils.getContext(), R.layout.holder_home, null);
        // 首页精选的容器
        this.fl_home_sel = (FrameLayout) homeView.findViewById(R.id.fl_home_sel);
        // 首页更新的容器
        this.fl_home_upd = (FrameLayout) homeView.findViewById(R.id.fl_home_upd);

        // 实例化下拉刷新控件
        this.toRefreshScrollView = new PullToRefreshScrollView(ViewUtils.getContext());

        // 下拉刷新监听
        this.setOnRefreshedListener();

        // 添加holderView
        this.addHolderView();

        // 初始化更多控件的监听
        this.initMoreView();
        // 添加滚动控件！
        this.scrollView = this.toRefreshScrollView.getRefreshableView();
        // A ScrollView takes one direct child, so the whole home layout goes in as a single view,
        // after addHolderView has filled its sections.
        this.scrollView.addView(homeView);
        // 去掉滚动条
        this.scrollView.setVerticalScrollBarEnabled(false);
        // 更新刷新时间
        this.setLastUpdateTime();

        // 设置首页图书更新的RecyclerView事件及适配器
        RecyclerView rv_home_upd = (RecyclerView) homeView.findViewById(R.id.rv_home_upd);

        // A horizontal layout for the updated-books strip; its adapter is set in addHolderView,
        // which has already run in this method.
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(ViewUtils.getContext());
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_home_upd.setLayoutManager(linearLayoutManager2);
        // Returns the pull-to-refresh wrapper, not homeView, so the whole page can be pulled down.
        return this.toRefreshScrollView;
    }

    /**
     * 将首页数据添加到holderView中
     */
    private void addHolderView() {
        // 首页精选
        if (sel_holder == null) {
            // Holders are created once and reused; each call only gives them new data.
            sel_holder = new SelectedHolder();
        }
        // Old views are removed first so a refresh does not stack a second copy in the container.
        fl_home_sel.removeAllViews();
        sel_holder.setData(selectedLists);
        fl_home_sel.addView(sel_holder.getConvertView());

        // 首页更新
        if (upd_holder == null) {
            upd_holder = new UpdateHolder();
        }
        fl_home_upd.removeAllViews();
        upd_holder.setData(newLists);
        fl_home_upd.addView(upd_holder.getConvertView());

        // 横向条：每次换上当前的 newLists，与点击所读的列表相同
        RecyclerView rv_home_upd = (RecyclerView) homeView.findViewById(R.id.rv_home_upd);
        // A fresh adapter over the current newLists on every call keeps the strip's positions in
        // step with the list onItemClick reads.
        HomeBookHolder adapter = new HomeBookHolder(ViewUtils.getContext(), this.newLists);
        adapter.setMyItemClickListener(this);
        rv_home_upd.setAdapter(adapter);
    }

    /**
     * 设置下拉刷新监听
     */
    private void setOnRefreshedListener() {
        // Only a pull-down does anything; the pull-up handler is empty.
        this.toRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        // 异步请求数据
                        new GetDataTask().execute();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {

                    }
                });
    }

    /**
     * 刷新时候调用
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        // 后台处理部分
        @Override
        protected Void doInBackground(Void... params) {
            // 从网络中获取数据
            selectedLists = selectedProtocol.getJsonFromNet("0-10");
            // Runs on a background thread and replaces the fields directly; each item is logged
            // one by one after the whole list.
            Log.e(TAG, "selectedLists   " + selectedLists.toString());
            for (int i = 0; i < selectedLists.size(); i++) {
                Log.e(TAG, selectedLists.get(i).toString());
            }
            // Uses the same "0-30" range as getDataFromNet, so a refresh fetches as many new books
            // as the first load.
            newLists = newProtocol.getJsonFromNet("0-30");
            Log.e(TAG, "newLists   " + newLists.toString());
            for (int i = 0; i < newLists.size(); i++) {
                Log.e(TAG, newLists.get(i).toString());
            }
            return null;
        }

        // 数据获取完成后，更新内容部分
        @Override
        protected void onPostExecute(Void result) {
            // 更新数据
            addHolderView();
            // 更新状态
            toRefreshScrollView.onPullDownRefreshComplete();
            // The "last updated" label moves only after a pull-down has finished and the sections
            // have been rebuilt.
            setLastUpdateTime();

            super.onPostExecute(result);
        }

    }

    /**
     * 更新刷新时间
     */
    private void setLastUpdateTime() {
        // The label text comes from DateUtils; the same call sets it when the view is first built.
        String text = DateUtils.formatDateTime();
        this.toRefreshScrollView.setLastUpdatedLabel(text);
    }

    /**
     * 初始化更多控件视图
     */
    private void initMoreView() {
        TextView tv_rightTitle_sel = (TextView) homeView.findViewById(R.id.tv_rightTitle_sel);
        TextView tv_rightTitle_upd = (TextView) homeView.findViewById(R.id.tv_rightTitle_upd);
        tv_rightTitle_sel.setOnClickListener(this);
        tv_rightTitle_upd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rightTitle_sel:
                Intent intent2 = new Intent(ViewUtils.getContext(), BookListActivity.class);
                // The receiver tells the two lists apart by the extra's key, "selectedLists" here
                // or "newLists" below.
                intent2.putExtra("selectedLists", (Serializable) selectedLists);
                // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context
                // that is not an Activity.
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ViewUtils.getContext().startActivity(intent2);
                break;
            case R.id.tv_rightTitle_upd:
                Intent intent3 = new Intent(ViewUtils.getContext(), BookListActivity.class);
                intent3.putExtra("newLists", (Serializable) newLists);
                intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ViewUtils.getContext().startActivity(intent3);
                break;
            default:
                break;
        }

    }

    /**
     * 将list(SelectedBook)中对象转换为BookDetailInfo储存在list中，
     * 便于使用
     *
     * @param list
     * @return List<BookDetailInfo>
     */
    private List<BookDetailInfo> getListForSel(List<SelectedBook> list) {
        // Copies seven fields (id, append time, author, cover, description, publisher, title) for
        // each item; an empty list gives an empty result.
        List<BookDetailInfo> detailInfos = new ArrayList<BookDetailInfo>();
        for (int i = 0; i < list.size(); i++) {
            SelectedBook selectedBook = list.get(i);
            BookDetailInfo info = new BookDetailInfo();
            info.setId(selectedBook.getId());
            info.setAppendTime(selectedBook.getAppendTime());
            info.setBookAuthor(selectedBook.getBookAuthor());
            info.setBookCover(selectedBook.getBookCover());
            info.setBookDesc(selectedBook.getBookDesc());
            info.setBookPublisher(selectedBook.getBookPublisher());
            info.setBookTitle(selectedBook.getBookTitle());
            detailInfos.add(info);
        }
        return detailInfos;
    }

    /**
     * 将list(NewBook)中对象转换为BookDetailInfo储存在list中，
     * 便于使用
     *
     * @param list
     * @return List<BookDetailInfo>
     */
    private List<BookDetailInfo> getListForNew(List<NewBook> list) {
        // Same copy as getListForSel, but from NewBook items.
        List<BookDetailInfo> detailInfos = new ArrayList<BookDetailInfo>();
        for (int i = 0; i < list.size(); i++) {
            NewBook newBook = list.get(i);
            BookDetailInfo info = new BookDetailInfo();
            info.setId(newBook.getId());
            info.setAppendTime(newBook.getAppendTime());
            info.setBookAuthor(newBook.getBookAuthor());
            info.setBookCover(newBook.getBookCover());
            info.setBookDesc(newBook.getBookDesc());
            info.setBookPublisher(newBook.getBookPublisher());
            info.setBookTitle(newBook.getBookTitle());
            detailInfos.add(info);
        }
        return detailInfos;
    }

    /**
     * 从网络中获取数据
     */
    @Override
    public void getDataFromNet() {
        this.selectedLists = this.selectedProtocol.getJsonFromNet("0-10");
        this.newLists = this.newProtocol.getJsonFromNet("0-30");
    }

    @Override
    public StateChangeView.ServerState getServerStatus() {
        // Only newLists decides the page state; the selected list is not checked.
        return checkedServerData(this.newLists);
    }

    /**
     * 书籍更新列表中书籍点击事件
     */
    @Override
    public void onItemClick(View view, int position) {
        // The strip's adapter is built on newLists, so the tapped position indexes the same list
        // here.
        BookDetailInfo detailBook = this.getDetailBook(this.newLists, position);
        // 跳转
        Intent intent = new Intent(ViewUtils.getContext(),
                BookDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 跳转时，传递数据
        Bundle bundle = new Bundle();
        // The detail activity receives the book under the key "detail".
        bundle.putSerializable("detail", detailBook);
        intent.putExtras(bundle);
        ViewUtils.getContext().startActivity(intent);

    }

    /**
     * 查找点击书籍的详细信息
     *
     * @param lists    (书城中列表数据)
     * @param position (列表中书籍的位置)
     */
    private BookDetailInfo getDetailBook(List<ListBook> lists, int position) {
        // Unlike the two list converters, this also copies the comment score, subject, guid and
        // URL.
        ListBook book = lists.get(position);
        BookDetailInfo info = new BookDetailInfo();
        info.setId(book.getId());
        info.setCommentScore(book.getCommentScore());
        info.setAppendTime(book.getAppendTime());
        info.setBookAuthor(book.getBookAuthor());
        info.setBookCover(book.getBookCover());
        info.setBookDesc(book.getBookDesc());
        info.setBookPublisher(book.getBookPublisher());
        info.setBookTitle(book.getBookTitle());
        info.setBookSubject(book.getBookSubject());
        info.setBookGuid(book.getBookGuid());
        info.setBookUrl(book.getBookUrl());
        return info;
    }

}
