/*
 * Edit screen for a reply, opened either for a whole comment or for one of its replies.
 * setReplyName picks the mode from the "name" extra. An empty name means a reply to the comment,
 * with the id taken from "comment_id" and the addressee from "toUserId". Otherwise the id comes
 * from "bookCommendId" and name is the addressee. On send, getResultInfo packs the text and ids
 * into a ReplyInfo, and postReplyToServer posts it as JSON to /bookCommentReply/add, then sets
 * result 10 and closes on success.
 */
package com.velroto.betterreader.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.velroto.betterreader.BaseApplication;
import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.entity.ReplyInfo;
import com.velroto.betterreader.utils.DateUtils;
import com.velroto.betterreader.utils.ViewUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论补充的编辑界面
 *
 */
public class CommentDetailReplyActivity extends BaseActivity {

    /**
     * The result code that CommentDetailActivity checks. It is protected so that the caller, in
     * the same package, can read it.
     */
    protected static final int RESULT_REPLY_CODE = 10;
    private EditText et_content;
    private Button btn_send;
    /**
     * Author of the reply being answered; empty or null when the comment itself is answered.
     */
    private String name;
    private String commentId;
    /**
     * Set only in comment mode; in reply mode name is used as the addressee instead.
     */
    private String toUserId;

    @Override
    public void initView() {
        BaseApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_detail_comm_reply);

        // 1.初始化控件
        ImageView iv_return = (ImageView) findViewById(R.id.iv_comm_reply_return);
        btn_send = (Button) findViewById(R.id.btn_comment_send);

        // 2.获取回复用户并且设置hint
        setReplyName();

        // 3.设置内容编辑监听，以便更改发送按钮的背景
        setOnTextChangeListener(et_content);

        // 4.设置监听
        setOnReturnListener(iv_return);
        setOnSendListener(btn_send);
    }

    /**
     * 获取回复用户名，并且设置编辑框hint
     */
    private void setReplyName() {
        name = getIntent().getStringExtra("name");
        et_content = (EditText) findViewById(R.id.et_comm_reply_content);

        // 如果name为空，则表示是针对评论进行的回复
        if (TextUtils.isEmpty(name)) {
            commentId = getIntent().getStringExtra("comment_id");
            toUserId = getIntent().getStringExtra("toUserId");
            et_content.setHint("我的回复：");
        } else {
            // 否则是对于回复的评论进行回复
            commentId = getIntent().getStringExtra("bookCommendId");
            et_content.setHint("回复 " + name + ":");
        }
    }

    /**
     * 设置编辑框文本变化监听
     *
     * @param et_content
     */
    private void setOnTextChangeListener(EditText et_content) {
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 0)
                    btn_send.setBackgroundResource(R.drawable.ic_send_white_24dp);
                else
                    btn_send.setBackgroundResource(R.drawable.ic_send_white_24dp);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * 设置发送内容监听
     *
     * @param btn_send
     */
    private void setOnSendListener(Button btn_send) {
        btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断编辑框是否为空，不为空就更新，否则不动
                if (!TextUtils.isEmpty(et_content.getText().toString())) {
                    ReplyInfo resultInfo = getResultInfo();
                    // Result 10, which tells CommentDetailActivity to reload, is set once the
                    // server has the reply.
                    postReplyToServer(resultInfo);
                }
            }
        });

    }

    /**
     * 上传回复内容给服务器
     *
     * @param resultInfo
     */
    private void postReplyToServer(ReplyInfo resultInfo) {
        // A new HttpUtils for each send. The call is asynchronous, and the callbacks report the
        // outcome.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        JSONObject json = new JSONObject();
        try {
            // The sender is the user name, the same value getResultInfo stores as fromUserId.
            json.put("fromUserId", GlobalValues.UserName);
            json.put("toUserId", resultInfo.getToUserId());
            json.put("bookCommentId", resultInfo.getBookCommentId());
            json.put("content", resultInfo.getContent());
        } catch (JSONException e) {
        }
        try {
            params.addHeader("Content-Type", "application/json");
            StringEntity entity = new StringEntity(json.toString(), "utf-8");
            params.setBodyEntity(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVICE_SITE
                + "/bookCommentReply/add", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                System.out.println("上传回复失败" + arg0.toString() + " "
                        + arg1);
                // No result is set on failure, and the screen stays open with the text for another
                // try.
                Toast.makeText(ViewUtils.getContext(), "上传回复失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                System.out.println("上传回复成功");
                // Sent with an empty intent, because the caller looks only at the code.
                setResult(RESULT_REPLY_CODE, new Intent());
                finish();
            }
        });

    }

    /**
     * 从编辑框中获取信息
     *
     * @return
     */
    protected ReplyInfo getResultInfo() {
        ReplyInfo replyInfo = new ReplyInfo();
        replyInfo.setContent(et_content.getText().toString());
        replyInfo.setReplyTime(DateUtils.getCurrentTime());
        // Same mode test as setReplyName: comment mode addresses toUserId, and reply mode
        // addresses the author of the reply.
        if (TextUtils.isEmpty(name)) {
            replyInfo.setToUserId(toUserId);
        } else {
            replyInfo.setToUserId(name);
        }
        replyInfo.setBookCommentId(commentId);
        replyInfo.setFromUserId(GlobalValues.UserName);
        return replyInfo;
    }

    /**
     * 设置返回监听
     *
     * @param iv_return
     */
    private void setOnReturnListener(ImageView iv_return) {
        iv_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }

    /**
     * Nothing to load; every input comes from the intent extras read in setReplyName.
     */
    @Override
    public void loadData() {


    }
}
