/*
 * Lets a user rate a book and write a comment, then posts both as JSON to the server's
 * /bookComment/add path. initView finds the views, reads the book guid from the "bookGuid" extra
 * and installs a character counter, a rating listener that stores whole stars in score, and the
 * submit handler. On submit, isEditEmply trims the text and stores it in comment, and isScoreEmpty
 * checks score. Only when both checks pass does postCommentToServer build the body from these
 * fields and the user data in GlobalValues.
 */
package com.velroto.betterreader.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velroto.betterreader.BaseApplication;
import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.utils.DateUtils;
import com.velroto.betterreader.utils.HttpHelper;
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
 * 图书评论界面
 *
 */
public class CommentActivity extends BaseActivity {
    protected static final String TAG = "CommentActivity";
    private ImageView iv_return;
    private Button btn_submit;
    private RatingBar ratingBar;
    /**
     * Whole stars taken from the rating bar. It stays 0 until the user picks a rating, and 0
     * blocks submission.
     */
    private int score;
    private EditText et_title;
    private EditText et_content;
    private String title;
    /**
     * Trimmed comment text, set by isEditEmply just before posting rather than while typing.
     */
    private String comment;
    private String bookGuid;
    private TextView tv_textcount;// 字数限制

    @Override
    public void initView() {
        BaseApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_comment);

        // 1.初始化控件
        iv_return = (ImageView) findViewById(R.id.iv_comment_arrow);
        btn_submit = (Button) findViewById(R.id.btn_comment_submit);
        ratingBar = (RatingBar) findViewById(R.id.rb_comment_activity);
        tv_textcount = (TextView) findViewById(R.id.tv_textcount);
        et_title = (EditText) findViewById(R.id.et_comment_title);
        et_content = (EditText) findViewById(R.id.et_comment_content);
        et_content.requestFocus();
        et_content.addTextChangedListener(new TextWatcher() {
            private CharSequence commentTemp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // s就是输入框中的数据，可以通过s来算剩余的字数
                int textCount = 320 - s.length();
                // 320 is the limit also used by afterTextChanged; for example, 300 typed
                // characters show 20 remaining.
                tv_textcount.setText("剩余字数：" + textCount);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Keeps the sequence passed in before the edit, so that afterTextChanged can check
                // its length.
                commentTemp = s;
            }

            // 检查字数如果超过一定，toast提示
            @Override
            public void afterTextChanged(Editable s) {
                // The warning appears once the length reaches 320 and repeats on every further
                // edit while the text stays at or over that length.
                if (commentTemp.length() >= 320) {
                    Toast.makeText(ViewUtils.getContext(), "你输入的字数已经超过了限制！",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 获取图书id
        bookGuid = getIntent().getStringExtra("bookGuid");
        System.out.println("评论界面的guid" + bookGuid);
        // 2.设置监听
        setListener();

    }

    /**
     * Installs the back, submit and rating listeners. It is called from initView after the views
     * are found, because each listener uses a field set there.
     */
    private void setListener() {
        setReturnListener();
        setSubmitListener();
        setRatingBarListener();
    }

    /**
     * ratingBar选择监听
     */
    private void setRatingBarListener() {
        ratingBar
                .setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                    @Override
                    public void onRatingChanged(RatingBar ratingBar,
                                                float rating, boolean fromUser) {
                        // The cast drops any fraction: 3.5 stars gives 3, and anything under 1
                        // gives 0, which isScoreEmpty treats as no rating.
                        score = (int) rating;
                        Toast.makeText(ViewUtils.getContext(),
                                "评分：" + score,
                                Toast.LENGTH_SHORT).show();

                    }
                });

    }

    /**
     * 设置提交监听
     */
    private void setSubmitListener() {
        btn_submit.setOnClickListener(new View.OnClickListener() {

            // isEditEmply must run first because it stores the comment text that
            // postCommentToServer sends. Because of short-circuit evaluation, the score check and
            // its toast are skipped when the text is empty.
            @Override
            public void onClick(View v) {
                // 提交之前检查内容和评分是否为空
                if (!isEditEmply() && !isScoreEmpty()) {
                    // 上传评论信息,要判断是老师还是学生的评论
                    postCommentToServer();
                    System.out.println("提交被点击。。。。。。。。。。");
                    // The screen closes once the server has the comment. A failure is shown and
                    // the text stays for another try.
                }
            }

        });

    }

    /**
     * 上传评论信息
     */
    protected void postCommentToServer() {
        // The shared HttpUtils instance from HttpHelper; send below is asynchronous, and the
        // callbacks report the outcome.
        HttpUtils httpUtils = HttpHelper.getInstance();
        RequestParams params = new RequestParams();
        JSONObject json = new JSONObject();
        try {
            json.put("bookGuid", bookGuid);
            json.put("userId", GlobalValues.UserID);
            json.put("userName", GlobalValues.UserName);
            // 2 for a teacher and 1 otherwise, as decided by getUserType.
            json.put("userType", getUserType());
            json.put("userIcon", GlobalValues.UserIcon);
            json.put("commentScore", score);
            json.put("content", comment);
            // agreeCount and status both start at 0 for a new comment.
            json.put("agreeCount", 0);
            json.put("status", 0);
            // In org.json, putting null removes any mapping for the key, so the body carries no
            // bookCommentReplies field.
            json.put("bookCommentReplies", null);
            json.put("commentTime", DateUtils.getCurrentTime());
            Log.e(TAG, "评论为：" + comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The JSON goes as the raw request body in a UTF-8 StringEntity rather than as form
            // parameters.
            params.addHeader("Content-Type", "application/json");
            StringEntity entity = new StringEntity(json.toString(), "utf-8");
            params.setBodyEntity(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVICE_SITE
                + "/bookComment/add", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                System.out.println("上传评论失败" + arg0.toString() + " "
                        + arg1);
                Log.e(TAG, "上传评论失败");
                // Nothing else changes on failure, so the text and rating remain for another
                // submit.
                Toast.makeText(ViewUtils.getContext(), "上传评论失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                System.out.println("上传评论成功");
                Log.e(TAG, "上传评论成功");
                finish();
            }
        });

    }

    /**
     * 获取用户角色
     *
     * @return
     */
    private int getUserType() {
        // Only the exact string "teacher" maps to 2; any other role, including null, gives 1.
        if ("teacher".equals(GlobalValues.UserRole)) {
            return 2;
        }
        return 1;
    }

    /**
     * 判断编辑框是否为空
     *
     * @return
     */
    private boolean isEditEmply() {
        // Trimmed so that a comment made only of spaces counts as empty; the trimmed value is what
        // gets posted.
        comment = et_content.getText().toString().trim();
        if (comment.equals("")) {
            Toast.makeText(ViewUtils.getContext(), "评论不能为空", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * 判断评分是否为空
     *
     * @return
     */
    private boolean isScoreEmpty() {

        // Reads the value left by the rating listener, so a user who never touched the bar is
        // stopped here.
        if (score == 0) {
            Toast.makeText(ViewUtils.getContext(), "评分不能为空", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * 设置返回监听
     */
    private void setReturnListener() {
        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Nothing to fetch; all input comes from the intent and from the user.
     */
    @Override
    public void loadData() {
    }

}
