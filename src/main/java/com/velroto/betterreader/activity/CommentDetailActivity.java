/*
 * Shows one book comment, passed as the serializable extra "commentDetail", with its replies in a
 * pull-to-refresh list below. loadData fetches the replies on a plain thread through
 * ReplyDetailProtocol and posts them to handler as message 153. The handler keeps the last
 * non-empty list in replyLists and calls initReplyView, which builds the list view on the first
 * non-empty result and swaps the adapter afterwards. Tapping a reply, or pressing the bottom
 * button, opens CommentDetailReplyActivity for a result, and onActivityResult refetches the
 * replies when it returns.
 */
package com.velroto.betterreader.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velroto.betterreader.BaseApplication;
import com.velroto.betterreader.R;
import com.velroto.betterreader.adapter.ReplyForCommAdapter;
import com.velroto.betterreader.entity.ReplyInfo;
import com.velroto.betterreader.entity.mycomment.MyCommForReply;
import com.velroto.betterreader.net.ReplyDetailProtocol;
import com.velroto.betterreader.ui.CircleImageView;
import com.velroto.betterreader.ui.refreshedview.PullToRefreshListView;
import com.velroto.betterreader.utils.BitmapHelper;
import com.velroto.betterreader.utils.ViewUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class CommentDetailActivity extends BaseActivity {

    /**
     * Request codes that tell onActivityResult whether the reply screen was opened from a tapped
     * reply (0) or from the bottom button (1).
     */
    protected static final int REPLY_CONTENT_CODE = 0;
    protected static final int COMM_REPLY_CONTENT_CODE = 1;
    private CircleImageView iv_user;
    private TextView tv_name;
    private TextView tv_content;
    private TextView tv_time;
    private RatingBar rb_score;
    private MyCommForReply commForReply;
    private BitmapUtils bitmapUtils;
    /**
     * Last non-empty reply list. It is null until one arrives, and the item click helpers index it
     * by position.
     */
    private List<ReplyInfo> replyLists;
    private PullToRefreshListView refreshableView;
    private ListView listView;
    private ReplyForCommAdapter adapter;

    @Override
    public void initView() {
        BaseApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_detail_comment);
        // 1.初始化控件
        initTopView();// 初始化头部布局

        initCommentView();

        initBottomView();
    }

    /**
     * 初始化响应评论
     */
    private void initReplyView() {
        // No list is built until replies exist, so rl_comm keeps its layout children until the
        // first non-empty result.
        if (replyLists == null || replyLists.size() == 0) {
            return;
        }
        // listView doubles as the first-time flag: null means the list and its refresh wrapper
        // have not been created yet.
        if (listView == null) {
            RelativeLayout rl_comms = (RelativeLayout) findViewById(R.id.rl_comm);
            // Clears rl_comm so that the refresh wrapper becomes its only child.
            rl_comms.removeAllViews();
            listView = new ListView(ViewUtils.getContext());
            listView.setDivider(new ColorDrawable(getResources().getColor(
                    R.color.dividers_white)));
            listView.setDividerHeight(1);
            refreshableView = new PullToRefreshListView(this);
            refreshableView.addView(listView);
            // The refresh and item click listeners are attached only here, once, and are not
            // attached again on later rebuilds.
            setOnRefreshListener();
            adapter = new ReplyForCommAdapter(replyLists);
            listView.setAdapter(adapter);
            setOnItemListener(listView);
            rl_comms.addView(refreshableView);
        } else {
            // The handler assigns a new list on every non-empty fetch, so a new adapter is needed;
            // the old one still wraps the previous list.
            adapter = new ReplyForCommAdapter(replyLists);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置刷新监听
     */
    private void setOnRefreshListener() {
        // 设置刷新监听
        refreshableView
                .setOnRefreshListener(new PullToRefreshListView.PullToRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // 重新加载数据
                        requestReplyInfo();
                        // Called right after the fetch thread starts, not when the fetch ends; the
                        // new list arrives later through handler.
                        refreshableView.finishRefreshing();
                    }
                }, 0);
    }

    /**
     * 回复评论监听
     *
     * @param listView
     */
    private void setOnItemListener(ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 获得某一个回复评论
                String name = getReplyName(position);
                // name is the reply's author (fromUserId); see getReplyName.
                String commentId = getBookCommentId(position);
                // The reply's author becomes the "name" extra. The reply screen treats a non-empty
                // name as the addressee, and the reply's bookCommentId goes under "bookCommendId".
                startCommDetailReplyActivity(name, commentId);
            }
        });

    }

    /**
     * position indexes replyLists directly. This holds because every adapter set in initReplyView
     * wraps the current replyLists, and the list view has no header rows.
     */
    protected String getBookCommentId(int position) {
        ReplyInfo replyInfo = replyLists.get(position);
        return replyInfo.getBookCommentId();
    }

    public void startCommDetailReplyActivity(String name, String commentId) {
        Intent intent = new Intent(this, CommentDetailReplyActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("bookCommendId", commentId);
        startActivityForResult(intent, REPLY_CONTENT_CODE);
    }

    protected String getReplyName(int position) {
        ReplyInfo replyInfo = replyLists.get(position);
        return replyInfo.getFromUserId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_REPLY_CODE is set only after a reply was sent.
        if (requestCode == REPLY_CONTENT_CODE && resultCode == CommentDetailReplyActivity.RESULT_REPLY_CODE) {
            requestReplyInfo();
        }
        // A reply opened from the bottom button refetches whatever the result code is, including a
        // cancel.
        if (requestCode == COMM_REPLY_CONTENT_CODE) {
            requestReplyInfo();
        }
    }

    /**
     * 初始化对图书的评论内容
     */
    private void initCommentView() {
        iv_user = (CircleImageView) findViewById(R.id.iv_comm_user1);
        tv_name = (TextView) findViewById(R.id.tv_comm_name1);
        tv_content = (TextView) findViewById(R.id.tv_my_content1);
        tv_time = (TextView) findViewById(R.id.tv_my_date1);
        rb_score = (RatingBar) findViewById(R.id.rb_commend1);

        // 2.设置控件信息
        setCommentItemView(commForReply);

    }

    /**
     * 根据这条评论设置控件信息
     *
     * @param commForReply
     */
    private void setCommentItemView(MyCommForReply commForReply) {
        // Both bitmapUtils and commForReply must already be set by loadData when this runs.
        bitmapUtils.display(iv_user, commForReply.getUserIcon());
        tv_name.setText(commForReply.getUserName());
        tv_content.setText(commForReply.getContent());
        tv_time.setText(commForReply.getCommentTime());
        String score = commForReply.getCommentScore();
        // The score must be integer text: "4" gives 4 stars, an empty or missing score none, while
        // "4.5" throws.
        rb_score.setRating(TextUtils.isEmpty(score) ? 0 : Integer.valueOf(score));

    }

    /**
     * 初始化底部控件，包括回复和回复内容
     */
    private void initBottomView() {
        Button btn_comm = (Button) findViewById(R.id.btn_detail_comm);
        setOnCommentListener(btn_comm);
    }

    /**
     * 设置补充评论监听
     *
     * @param btn_comm
     */
    private void setOnCommentListener(Button btn_comm) {
        btn_comm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 传入评论id，以及用户信息
                Intent intent = new Intent(
                        CommentDetailActivity.this,
                        CommentDetailReplyActivity.class);
                // Sending "comment_id" and no "name" makes the reply screen treat this as a reply
                // to the comment itself, addressed to the comment author's user name.
                intent.putExtra("comment_id", commForReply.getId());
                intent.putExtra("toUserId", commForReply.getUserName());
                startActivityForResult(intent, COMM_REPLY_CONTENT_CODE);
            }
        });

    }

    /**
     * 初始化头部
     */
    private void initTopView() {
        ImageView iv_reurn = (ImageView) findViewById(R.id.iv_comm_detail_return);
        setOnReturnListener(iv_reurn);
    }

    /**
     * 设置返回监听
     *
     * @param iv_reurn
     */
    private void setOnReturnListener(ImageView iv_reurn) {
        iv_reurn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void loadData() {
        // The shared image loader that setCommentItemView uses for the author's icon.
        bitmapUtils = BitmapHelper.getBitmapUtils();

        commForReply = (MyCommForReply) getIntent().getSerializableExtra(
                "commentDetail");
        // Without the extra no fetch starts, and no reply list is ever built.
        if (commForReply != null) {
            requestReplyInfo();
        }
    }

    /**
     * 根据id请求评论回复信息
     */
    private void requestReplyInfo() {
        // 需要开启线程，因为在主线程不能进行网络请求
        new Thread() {

            @Override
            public void run() {
                // The protocol call blocks only this worker thread. Its result is handed to the
                // main thread because views are touched only in handleMessage.
                ReplyDetailProtocol replyProtocol = new ReplyDetailProtocol();
                // 153 is the message code the handler below waits for; it carries the new list.
                handler.obtainMessage(153, replyProtocol.getJsonFromNet(commForReply.getId())).sendToTarget();
            }
        }.start();
    }

    /**
     * Created during the activity's construction, so it is bound to the main looper and
     * handleMessage runs where views may be changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 153) {// 请求评论回复成功
                List<ReplyInfo> newLists = (List<ReplyInfo>) msg.obj;
                // An empty or failed fetch keeps the list shown, which the item clicks index.
                if (newLists != null && newLists.size() > 0) {
                    replyLists = newLists;
                }
                // Called even when the fetch gave nothing; initReplyView then either returns early
                // or rebuilds the adapter around the kept list.
                initReplyView();
            }
        }
    };

}
