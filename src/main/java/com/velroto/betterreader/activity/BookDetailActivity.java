/*
 * Shows one book, received as the serialized "detail" extra, on a detail screen: cover, title,
 * author, subject, append time and a whole-star rating at the top, and a pager below with a brief
 * page and a comment page. initView reads detailInfo, so loadData must set it first. The top
 * buttons act on that book: recommending adds it to the in-memory GlobalValues recommended list,
 * collecting and uncollecting go to the server and keep GlobalValues.collectedBookList in step,
 * the comment button opens CommentActivity, and the shelf button starts a DownloadHttp download.
 * Collection changes are announced to the rest of the app with a local "CollectionChange"
 * broadcast.
 */
package com.velroto.betterreader.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velroto.betterreader.BaseApplication;
import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.entity.BookDetailInfo;
import com.velroto.betterreader.entity.TabPageItem;
import com.velroto.betterreader.entity.upload.ParsedCollectionInfo;
import com.velroto.betterreader.fragment.bookdetail.BriefDetailFragment;
import com.velroto.betterreader.fragment.bookdetail.CommendDetailFragment;
import com.velroto.betterreader.net.DownloadHttp;
import com.velroto.betterreader.net.webservice.AsyncExecute;
import com.velroto.betterreader.sqlite.BaseDaoImpl;
import com.velroto.betterreader.sqlite.BooksInBookshelf;
import com.velroto.betterreader.ui.SlidingTabLayout;
import com.velroto.betterreader.utils.BitmapHelper;
import com.velroto.betterreader.utils.FileUtils;
import com.velroto.betterreader.utils.HttpHelper;
import com.velroto.betterreader.utils.ViewUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Book: 书籍详情界面
 * 说明：书籍详情界面，将解析出的书籍信息展示出来
 */
public class BookDetailActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "BookDetailActivity";

	private TextView tv_detail_title;

	private ImageView iv_detail_icon;
	private TextView tv_detail_author;
	private TextView tv_detail_subject;
	private TextView tv_detail_updatetime;
    /* 控制显示的fragment */
    private FragmentManager fragmentManager;
    private Fragment commendFragment;
    private Fragment briefFragment;
    private BitmapUtils bitmapUtils;
    private TextView tv_detail_comment_all;
    private TextView tv_detail_brief;
    /**
     * Book shown by this screen, read from the intent in loadData; null when the extra is missing,
     * in which case the display, the operation report and both Is... lookups do nothing.
     */
    private BookDetailInfo detailInfo;
    private RatingBar ratingBar;

    // 首先创建一个TabPageItem的tabTitle数组
    private List<TabPageItem> mTab = new ArrayList<TabPageItem>();

    private Button btn_return;
    private LinearLayout ll_book_recommend;
    private LinearLayout ll_book_favourite,ll_book_comment;
    private LinearLayout ll_book_shelf;
    private BaseDaoImpl<BooksInBookshelf, Integer> booksDao;
    /**
     * Set to true once this screen adds the book to the recommended list.
     */
    private boolean isRecommended=false;

    /**
     * Its text doubles as the collection state: the click handler compares it with 加入收藏 to choose
     * between adding and removing, so the strings set anywhere in this class must match exactly.
     */
    private TextView tv_book_favourite;
    @Override
    public void initView() {
        setContentView(R.layout.activity_book_details);
        BaseApplication.getInstance().addActivity(this);
        fragmentManager = getSupportFragmentManager();
        bitmapUtils = BitmapHelper.getBitmapUtils();
        // The collected and recommended checks made here read detailInfo, so they only find a
        // match if loadData has already run.
        initTopView();//初始化顶部按钮
        initBookView();//初始化书籍详情
        initBottomView();//初始化书籍简介和书评
        // Reports the view to the server before the fields are filled; returns at once when there
        // is no book.
        previewSuccess();
        // Must come after initBookView, which looks up the views this method writes into.
        setDetailBookData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 初始化顶部按钮的监听
     */
    private void initTopView() {
        btn_return = (Button) findViewById(R.id.btn_return);
        ll_book_recommend = (LinearLayout) findViewById(R.id.ll_book_recommend);
        ll_book_favourite = (LinearLayout) findViewById(R.id.ll_book_treasure);
        ll_book_comment=(LinearLayout) findViewById(R.id.ll_book_comment);
        ll_book_shelf = (LinearLayout) findViewById(R.id.ll_book_shelf);
        tv_book_favourite=(TextView) findViewById(R.id.tv_book_treasure);

        // UserRole must be set before this screen opens, since equals is called on it; the student
        // role hides the recommend button entirely.
        if (GlobalValues.UserRole.equals("student")) {//对学生用户，隐藏推荐按钮
            ll_book_recommend.setVisibility(View.GONE);
        }

        // Restores the selected look when the book's guid is already in the global collected list,
        // which also sets the label to 取消收藏 so the first tap removes.
        if(IsAlreadyCollected()==true){
            changeToCollectionState();
        }
        if(IsAlreadyRecommended()==true){
            changeToRecommendState();
        }

        setOnRecommendListener();
        setOnCollectionListener();
        setOnReturnListener();
        setOnCommentListener();
        setOnAddBookshelfListener();
    }

    /**
     * Gives the recommend button its selected look; nothing on this screen turns it back, because
     * a recommendation cannot be undone here.
     */
    private void changeToRecommendState(){
        ll_book_recommend.setBackgroundResource(R.drawable.btn_bg_book_detail);
        ImageView iv_btn=(ImageView)ll_book_recommend.findViewById(R.id.btn_teacher_recommend);
        iv_btn.setImageResource(R.drawable.label_detail_reco_sel);
        TextView tv_recommend=(TextView)ll_book_recommend.findViewById(R.id.tv_detail_reco);
        tv_recommend.setTextColor(Color.parseColor("#ffffff"));
    }
    /**
     * Selected look for the collect button; the 取消收藏 label it sets is what the click handler reads
     * as already collected.
     */
    private void changeToCollectionState(){
        ll_book_favourite.setBackgroundResource(R.drawable.btn_bg_book_detail);
        ImageView iv_btn=(ImageView)ll_book_favourite.findViewById(R.id.btn_treasure);
        iv_btn.setImageResource(R.drawable.label_detail_collecton_sel);
        tv_book_favourite.setText("取消收藏");
        tv_book_favourite.setTextColor(Color.parseColor("#ffffff"));}




    /**初始化书籍信息界面的信息*/
    private void initBookView(){
        iv_detail_icon = (ImageView) findViewById(R.id.iv_detail_icon);
        tv_detail_title = (TextView) findViewById(R.id.tv_detail_title);
        tv_detail_author = (TextView) findViewById(R.id.tv_detail_author);
        tv_detail_subject = (TextView) findViewById(R.id.tv_detail_subject);
        tv_detail_updatetime = (TextView) findViewById(R.id.tv_detail_updatetime);
        ratingBar = (RatingBar) this.findViewById(R.id.rb_detail);

    }

    /**
     * 初始化下方viewpager，添加了两个fragment
     */
    private void initBottomView() {
        // Fragments and tab titles are appended in matching order, so page 0 is the brief and page
        // 1 the comments; calling this twice would add each pair again.
        BriefDetailFragment briefDetailFragment = new BriefDetailFragment();
        CommendDetailFragment commendDetailFragment = new CommendDetailFragment();
        mfragments.add(briefDetailFragment);
        mfragments.add(commendDetailFragment);
        mTab.add(new TabPageItem("书籍简介", "FirstPager"));
        mTab.add(new TabPageItem("评价", "SecondPager"));

        ViewPager mViewPager = (ViewPager) findViewById(R.id.id_view_pager);
        // The adapter reads mfragments and mTab directly, so both must be filled before it is set.
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        SlidingTabLayout mTabLayout = (SlidingTabLayout) findViewById(R.id.id_tab);

        mTabLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        mTabLayout.setTabTitleTextSize(16);
        mTabLayout.setTitleTextColor(getResources().getColor(R.color.tab_bg),getResources().getColor(R.color.secondary_text_black));
        mTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.tab_bg));
        mTabLayout.setDistributeEvenly(false);
        // Called after setAdapter so the tab strip is bound to a pager that already has its pages.
        mTabLayout.setViewPager(mViewPager);
    }


    /**载入相应数据*/
    @Override
    public void loadData() {

        // DAO over BooksInBookshelf rows keyed by Integer, built with the context from ViewUtils.
        booksDao = new BaseDaoImpl<BooksInBookshelf, Integer>(ViewUtils.getContext(), BooksInBookshelf.class);

        // Null when the starting intent carries no "detail" extra.
        detailInfo = (BookDetailInfo) getIntent().getSerializableExtra("detail");
    }

    /**
     * 从intent传来的book显示基本信息
     */
    private void setDetailBookData() {
        Log.e(TAG, String.valueOf(detailInfo));
        if (detailInfo != null) {
            String imgUrl = detailInfo.getBookCover();
            // A cover value containing "http" is used as a full URL; any other value is taken as a
            // path and prefixed, e.g. "/covers/a.jpg" becomes RESOURCE_URL_HOST + "/covers/a.jpg".
            if (imgUrl.contains("http")) {//判断是否需要手动加上HOST头
                bitmapUtils.display(iv_detail_icon, imgUrl);
            } else {
                bitmapUtils.display(iv_detail_icon, GlobalConstants.RESOURCE_URL_HOST + imgUrl);
            }

            tv_detail_author.setText(detailInfo.getBookAuthor());
            tv_detail_title.setText(detailInfo.getBookTitle());
            tv_detail_subject.setText(detailInfo.getBookSubject());
            tv_detail_updatetime.setText(detailInfo.getAppendTime());
            String commentScore = detailInfo.getCommentScore();
            Log.e(TAG, "评分为" + commentScore);
            // The score string is parsed and then truncated to whole stars, so "4.7" shows 4, not
            // 5; Double.valueOf throws on a null or non-numeric score.
            double score = Double.valueOf(commentScore);
            ratingBar.setRating((int) score);
        }
    }
    /**
     * Linear search of the global collected list by book guid; false when no book is loaded or no
     * entry matches. Each entry's guid must be non-null, since equals is called on it.
     */
    private  boolean IsAlreadyCollected(){
        if(detailInfo!=null)
        for(int i=0;i<GlobalValues.collectedBookList.size();i++){
            ParsedCollectionInfo pci=GlobalValues.collectedBookList.get(i);
            if(pci.getBookGuid().equals(detailInfo.getBookGuid()))
                return true;
        }
        return false;
    }
    /**
     * Same guid search over the global recommended list, whose entries are whole BookDetailInfo
     * objects added by the recommend button.
     */
    private  boolean IsAlreadyRecommended(){
        if(detailInfo!=null)
            for(int i=0;i<GlobalValues.techerRecommendatedBookList.size();i++){
                BookDetailInfo pci=GlobalValues.techerRecommendatedBookList.get(i);
                if(pci.getBookGuid().equals(detailInfo.getBookGuid()))
                    return true;
            }
        return false;
    }
    private void setOnRecommendListener() {
        /*************************赠书模块**************/
        ll_book_recommend.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A tap on a book that is already recommended disables the button and only shows a
                // toast; the list is left unchanged.
                if(IsAlreadyRecommended()==true){
                    ll_book_recommend.setEnabled(false);
                    Toast.makeText(BookDetailActivity.this, "你已经推荐过该书籍", Toast.LENGTH_SHORT).show();
                    return;
                }
                else {
                    isRecommended=true;

                    // The recommendation lives only in the in-memory global list; nothing is sent
                    // to the server. The toast counts this book too, e.g. two earlier picks give
                    // 3.
                    GlobalValues.techerRecommendatedBookList.add(detailInfo);
                    int selectedCount = GlobalValues.techerRecommendatedBookList.size();
                    Toast.makeText(BaseApplication.getContext(), "包括本书，您已选中" + String.valueOf(selectedCount) + "本书", Toast.LENGTH_SHORT).show();
                }


                // Same selected look as changeToRecommendState, reached only on a new
                // recommendation because the other branch returns.
                ll_book_recommend.setBackgroundResource(R.drawable.btn_bg_book_detail);
                ImageView iv_btn=(ImageView)ll_book_recommend.findViewById(R.id.btn_teacher_recommend);
                iv_btn.setImageResource(R.drawable.label_detail_reco_sel);
                TextView tv_recommend=(TextView)ll_book_recommend.findViewById(R.id.tv_detail_reco);
                tv_recommend.setTextColor(Color.parseColor("#ffffff"));

            }


        });

    }
    private void setOnCollectionListener() {
        /****加入收藏**********/
        ll_book_favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label picks the action: 加入收藏 means not collected yet, so add; any other text
                // means remove.
                if(tv_book_favourite.getText().equals("加入收藏")){
                    // The collected look is applied before the server replies and undone by any
                    // other reply. The book enters collectedBookList only when the reply is "1".
                    changeToCollectionState();
                    // Body is {"userId": ..., "bookGuid": ...}; a JSONException is only printed,
                    // so the request still goes out with whatever fields were set.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("userId", GlobalValues.UserID);
                        json.put("bookGuid", detailInfo.getBookGuid());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // Created inside onClick on the UI thread, so handleMessage runs there and may
                    // change the views.
                    Handler handler =new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case 1:
                                    Log.i("XXXXX", msg.obj.toString());
                                    // Only a body of exactly "1" counts as success. "Error
                                    // Response: 500", an exception message or "" leave the list
                                    // as it is and turn the button back to 加入收藏.
                                    if (msg.obj.toString().equals("1")) {
                                        ParsedCollectionInfo pci=new ParsedCollectionInfo();
                                        pci.setBookAuthor(detailInfo.getBookAuthor());
                                        pci.setBookCover(detailInfo.getBookCover());
                                        pci.setBookGuid(detailInfo.getBookGuid());
                                        pci.setBookTitle(detailInfo.getBookTitle());
                                        GlobalValues.collectedBookList.add(pci);

                                        tv_book_favourite.setText("取消收藏");
                                        Toast.makeText(BaseApplication.getContext(), "您收藏了本书", Toast.LENGTH_SHORT).show();
                                        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(
                                                ViewUtils.getContext()
                                        );
                                        lbm.sendBroadcast(new Intent("CollectionChange"));
                                    } else {
                                        ll_book_favourite.setBackgroundResource(R.drawable.btn_bg_book_detail_unsel);
                                        ImageView iv_btn=(ImageView)ll_book_favourite.findViewById(R.id.btn_treasure);
                                        iv_btn.setImageResource(R.drawable.label_detail_collection_unsel);
                                        tv_book_favourite.setText("加入收藏");
                                        tv_book_favourite.setTextColor(Color.parseColor("#000000"));
                                    }
                                    break;
                            }
                        }
                    };

                    // The task posts json in the background and delivers the reply text to this
                    // handler as msg.obj with what = 1.
                    UploadFavouriteBookAsyncExecute exe=new UploadFavouriteBookAsyncExecute(handler, json);
                    exe.execute();

                }else{

                    // Unlike the add path, the button changes only after the server answers "1";
                    // any other reply leaves both the look and the list as they were.
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case 1:
                                    Log.i("XXXXX", msg.obj.toString());
                                    if (msg.obj.toString().equals("1")) {

                                        // Removes only the first entry with this guid and then
                                        // stops, which also avoids skipping the element shifted
                                        // into index j.
                                        for(int j = 0; j<GlobalValues.collectedBookList.size(); j++){
                                            ParsedCollectionInfo pci = GlobalValues.collectedBookList.get(j);

                                            if(pci.getBookGuid().equals(detailInfo.getBookGuid())) {
                                                GlobalValues.collectedBookList.remove(j);
                                                break;

                                            }
                                        }
                                        ll_book_favourite.setBackgroundResource(R.drawable.btn_bg_book_detail_unsel);
                                        ImageView iv_btn=(ImageView)ll_book_favourite.findViewById(R.id.btn_treasure);
                                        iv_btn.setImageResource(R.drawable.label_detail_collection_unsel);
                                        tv_book_favourite.setText("加入收藏");
                                        tv_book_favourite.setTextColor(Color.parseColor("#000000"));
                                        Toast.makeText(BaseApplication.getContext(), "您取消了本书收藏", Toast.LENGTH_SHORT).show();
                                        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(
                                                ViewUtils.getContext()
                                        );
                                        lbm.sendBroadcast(new Intent("CollectionChange"));
                                    }
                                    break;
                            }
                        }
                    };

                    // User id and guid travel in the path, e.g. SERVICE_SITE +
                    // "/bookFavorite/delete/42/abc" for user 42 and guid "abc"; the second element
                    // passed to AsyncExecute is an empty string.
                    String[] params = {GlobalConstants.SERVICE_SITE + "/bookFavorite/delete"+"/"+GlobalValues.UserID+"/" + detailInfo.getBookGuid(),
                            ""};
                    System.out.println(GlobalValues.UserID+ " detailInfo.getBookGuid()"+detailInfo.getBookGuid());
                    AsyncExecute exe = new AsyncExecute(handler);
                    exe.execute(params);

                }
            }
        });

    }

    /**
     * 跳转到CommentActivity的监听器
     */
    private void setOnCommentListener() {
        ll_book_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(BookDetailActivity.this, CommentActivity.class);
                // CommentActivity receives only the guid, under the "bookGuid" key.
                intent.putExtra("bookGuid",detailInfo.getBookGuid());
                startActivity(intent);
            }
        });
    }


    /**
     * Posts the add-favourite JSON to SERVICE_SITE + "/bookFavorite/add" off the UI thread and
     * hands the outcome text to the given handler. The text is the response body on HTTP 200,
     * "Error Response: <code>" for any other status, or the exception message when the call fails.
     */
    class UploadFavouriteBookAsyncExecute extends AsyncTask<String, Integer, String>{
        /**
         * Built anew by getHttpClient for each run.
         */
        private HttpClient httpClient;
        private String strResult = "";
        private JSONObject json;
        Handler mHandler;
        public UploadFavouriteBookAsyncExecute(Handler handler, JSONObject jsonObject){
            json = jsonObject;
            mHandler = handler;
        }

        @Override
        protected String doInBackground(String... params) {
            // Cleared at the start so the result never carries text from an earlier run.
            strResult = "";
            try {
                try {
                    // Must run before execute, since it assigns httpClient.
                    getHttpClient();
                    String uri = GlobalConstants.SERVICE_SITE + "/bookFavorite/add";

                    HttpPost httppost = new HttpPost(uri);

                    String token = "your token";

                    httppost.addHeader("Authorization",token);
                    httppost.addHeader("Content-Type","application/json");
                    httppost.addHeader("User-Agent", "imgfornote");

                    json.toString();
                    // The JSON text is sent as a UTF-8 application/json body.
                    StringEntity entity = new StringEntity(json.toString(),
                            "UTF-8");
                    entity.setContentEncoding("UTF-8");
                    entity.setContentType("application/json");


                    httppost.setEntity(entity);
                    HttpResponse response = httpClient.execute(httppost);

                    // Only 200 yields the server's body; e.g. 500 gives "Error Response: 500",
                    // which the add handler treats as failure.
                    int code = response.getStatusLine().getStatusCode();
                    if (code == 200) {
                        strResult = EntityUtils.toString(response.getEntity());
                    }
                    else {
                        strResult = "Error Response: " + String.valueOf(code);
                    }
                } catch (ClientProtocolException e) {
                    strResult = e.getMessage().toString();
                    e.printStackTrace();
                } catch (IOException e) {
                    strResult = e.getMessage().toString();
                    e.printStackTrace();
                } catch (Exception e) {
                    strResult = e.getMessage().toString();
                    e.printStackTrace();
                }
            }
            catch (Throwable e){

            }
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("XXXXXX","onPostExecute");
            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }

        /**
         * Connect and read timeouts are 20000 ms, i.e. 20 s each, the socket buffer is 8192 bytes,
         * and redirects are followed.
         */
        private void getHttpClient(){
            HttpParams httpParams = new BasicHttpParams();
            // 设置连接超时和 Socket 超时
            HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
            HttpConnectionParams.setSoTimeout(httpParams, 20000);
            HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
            // Enable redirects and set the specified user agent.
            HttpClientParams.setRedirecting(httpParams, true);
            String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
            HttpProtocolParams.setUserAgent(httpParams, userAgent);

            httpClient = new DefaultHttpClient(httpParams);
        }
    }
    /**
        返回至上级Activity的监听器
     */
    private void setOnReturnListener() {
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 加入书架的监听器
     */
    private void setOnAddBookshelfListener() {
        ll_book_shelf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            // Already present means an epub with the book's exact title exists in the download
            // folder; only otherwise is a download started.
            if(isSaveInLocal()){
                Toast.makeText(ViewUtils.getContext(), "该书已经在本地或者书架中！", Toast.LENGTH_SHORT).show();
            } else{
            String bookUrl = detailInfo.getBookUrl();
                System.out.println("bookurl" + bookUrl);

                // 开始预下载，创建进度条
            DownloadHttp down = new DownloadHttp(detailInfo);
            // The progress dialog is tied to this activity and created before the request, so it
            // shows while the transaction id is fetched.
            down.createProgressDialog(BookDetailActivity.this);
            down.requestForTransactionId(bookUrl);//开始下载
            }
            }
        });
    }

    /**
     * 判断是否本地
     */
    protected boolean isSaveInLocal() {

        boolean equal = false;
        File file = new File(FileUtils.getDownloadBookPath());
        File[] fileArrays = file.listFiles();
        for (File bookFile : fileArrays) {
            if (bookFile.getName().equals(detailInfo.getBookTitle() + ".epub")) {
                equal = true;
                break;
            }
        }
        return equal;
    }


    /**
     * 从得到书籍信息的界面传来的信息
     */
    public String getBriefContent() {
        // Returns "" rather than null when no book is loaded.
        return detailInfo == null ? "" : detailInfo.getBookDesc();
    }


    public String getBookGuid() {
        return detailInfo == null ? "" : detailInfo.getBookGuid();
    }

    public String getComment() {
        // Returns the book guid, the same value as getBookGuid.
        return detailInfo == null ? "" : detailInfo.getBookGuid();
    }


    private void resetBtn() {
        tv_detail_brief.setTextColor(getResources().getColor(R.color.text_black));
        tv_detail_comment_all.setTextColor(getResources().getColor(R.color.text_black));
    }

    @Override
    public void onClick(View v) {
}

    /**
     * Reports an operation on this book to /bookOperationCount/updateBookOperation/{guid}/2. Both
     * callbacks are empty, so the outcome never affects the screen. Without a book nothing is sent.
     */
    private void previewSuccess(){
        if (detailInfo == null) {
            return;
        }

        // send returns at once; the callbacks run later and do nothing.
        HttpUtils httpUtils = HttpHelper.getInstance();
        RequestParams params = new RequestParams();
        JSONObject json = new JSONObject();
        try {
            json.put("bookGuid", detailInfo.getBookGuid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            params.addHeader("Content-Type", "application/json");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // 开始请求服务器
        httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVICE_SITE + "/bookOperationCount/updateBookOperation/" + detailInfo.getBookGuid()+"/"+2 , params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

            }

            @Override
            public void onFailure(HttpException e, String error) {
            }
        });
    }


    /**
     * Pager pages, filled by initBottomView; getItem indexes it with positions 0 to mTab.size() -
     * 1, so the two lists must be the same length.
     */
    private List<Fragment> mfragments=new ArrayList<Fragment>();
    /**
     * FragmentPagerAdapter keeps each created page in the FragmentManager and reuses it, so
     * getItem is asked for a position only when no page exists for it yet.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        private int mChildCount ;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mfragments.get(position);
        }

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object );
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position );
        }

        @Override
        public int getCount() {

            // The page count comes from the title list, not from mfragments.
            return mTab.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTab.get(position).getTitle();
        }
    }
}
