package org.readium.sdk.android.launcher;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.velroto.betterreader.BaseApplication;
import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalNetwork;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.entity.CloudBookNote;
import com.velroto.betterreader.entity.CloudBookmark;
import com.velroto.betterreader.net.webservice.AsyncExecute;
import com.velroto.betterreader.net.webservice.AsyncExecuteNoHandler;
import com.velroto.betterreader.sqlite.BaseDao;
import com.velroto.betterreader.sqlite.BaseDaoImpl;
import com.velroto.betterreader.sqlite.BooksInBookshelf;
import com.velroto.betterreader.sqlite.ReaderSettingsInfo;
import com.velroto.betterreader.sqlite.UserReadInfo;
import com.velroto.betterreader.utils.DaoHelper;
import com.velroto.betterreader.utils.ViewUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.sql.Date;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.readium.sdk.android.Container;
import org.readium.sdk.android.ManifestItem;
import org.readium.sdk.android.SpineItem;
import org.readium.sdk.android.launcher.model.OpenPageRequest;
import org.readium.sdk.android.launcher.model.Page;
import org.readium.sdk.android.launcher.model.PaginationInfo;
import org.readium.sdk.android.launcher.model.ReadiumJSApi;
import org.readium.sdk.android.launcher.model.ViewerSettings;
import org.readium.sdk.android.launcher.util.EpubBookInfo;
import org.readium.sdk.android.launcher.util.EpubServer;
import org.readium.sdk.android.launcher.util.HTMLUtil;

/**
 * Implements the viewer-settings dialog's change callback and is the click listener for the two
 * page-turn buttons; the other toolbar views get anonymous listeners in onCreate.
 */
public class WebViewActivity extends FragmentActivity implements ViewerSettingsDialog.OnViewerSettingsChange, View.OnClickListener {

    private Context mContext;

    private WebView mWebview;
    /**
     * Created in onCreate right after the reader page starts loading; every command to the page
     * goes through it, and its JSLoader turns each script into a loadUrl call on the UI thread.
     */
    private ReadiumJSApi mReadiumJSApi;
    private EpubServer mServer;

    /**
     * Path from the intent extra "LocalBookPath"; it opens the package and is passed on to
     * NavigationTableActivity for the table of contents.
     */
    private String bookLocalPath;

    private String bookTitle;

    private Button back;
    private Button addMarkButton;
    private Button displayCatalog;
    private Button viewerSettingsButton;
    private Button addHightLightBtn;
    private Button addBookNoteBtn;
    private Button leftButton;
    private Button rightButton;

    private TextView bookName;

    private View curView ;

    /**
     * Package opened from bookLocalPath, with its root URL pointed at the local server;
     * shouldInterceptRequest and onPaginationChanged look up manifest and spine items in it.
     */
    private org.readium.sdk.android.Package mPackage;

    private BaseDao<ReaderSettingsInfo, Integer> mReaderSettingsInfoDao;
    private BaseDao<UserReadInfo, Integer> mUserReadInfoDao;

    private long mContainerId;

    private Container mContainer;

    /**
     * Start position handed to openBook once the page reports it is initialised. It is set from
     * the saved bookshelf position or, failing that, from the caller's "openPageRequestData" JSON,
     * and is otherwise left null.
     */
    private OpenPageRequest mOpenPageRequestData;

    /**
     * Settings last applied to the page; showSettings hands them to the dialog and
     * onReaderInitialized passes them to openBook.
     */
    private ViewerSettings mViewerSettings;

    private static final String TAG = "WebViewActivity";
    private static final String MainActivity = null;
    private final boolean quiet = false;

    /**
     * URL-safe unique id of the package; it keys the bookshelf row and every book-related request
     * to the web service.
     */
    private String mPackageGUID;
    /**
     * Notes of the chapter now shown, as loaded from the service, with at most one entry per note
     * id (the text before the first "@-@" of the note text). Used to skip re-posting known notes
     * and to find the service's numeric id when deleting.
     */
    private  List<CloudBookNote> currentPageNoteList;

    /**
     * Taken from the intent extra "pageUrl" and assigned nowhere else; page turns copy it into
     * mLastPageUrl and the read record sends it as "pageUrl".
     */
    private String mPageUrl =null;
    private String mFromPage=null;
    /**
     * Sent as "fromPage" in the read record; set to mPageUrl on every button or swipe page turn.
     */
    private  String mLastPageUrl = "";
    /**
     * Id of the last note posted by getHighlightSelectionTextCfi; a repeated report with the same
     * id is dropped once, which also clears this value.
     */
    private String lastAddedBooknoteID = "";
    /**
     * Id of the last note whose delete was confirmed; later delete prompts for that same id are
     * skipped.
     */
    private String lastDeletedBooknoteID = "";
    /**
     * Href of the spine item holding the first open page. It filters the note query, and a change
     * in it triggers a reload of the chapter's notes.
     */
    private String mPageNoteUrl = "";

    /**
     * Media-overlay flags set by bridge callbacks and read when the options menu is rebuilt.
     */
    private boolean mIsMoAvailable;
    private boolean mIsMoPlaying;

    private long startTime;
    private long endTime;
    /**
     * Server time strings. Each accepted reply moves currentTime into lastTime, so after two
     * replies they bracket the time spent reading, which SaveReadPageInfo converts to seconds.
     */
    private String currentTime;
    private String lastTime;

    /**
     * Created in initWebView and fed every touch by dispatchTouchEvent, so it must exist before
     * the first touch arrives.
     */
    private GestureDetector mGestureDetector;
    /**
     * Fling thresholds in pixels and pixels per second. A swipe from x=500 to x=300 at 800 px/s
     * passes both tests (200 > 120, 800 > 200) and turns a page; one covering only 100 px does
     * not.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    /**
     * Defined inside each content document. It sets navigator.epubReadingSystem from the given
     * object, deletes itself so it can run only once, and removes both injected script elements by
     * id so the document's markup is left without them.
     */
    private static final String INJECT_EPUB_RSO_SCRIPT_1 =
            "window.readium_set_epubReadingSystem = function (obj) {\n" +
                    "window.navigator.epubReadingSystem = obj;\n" +
                    "window.readium_set_epubReadingSystem = undefined;\n" +
                    "var el1 = document.getElementById(\"readium_epubReadingSystem_inject1\");\n" +
                    "if (el1 && el1.parentNode) { el1.parentNode.removeChild(el1); }\n" +
                    "var el2 = document.getElementById(\"readium_epubReadingSystem_inject2\");\n" +
                    "if (el2 && el2.parentNode) { el2.parentNode.removeChild(el2); }\n" +
                    "};";

    /**
     * Runs in the reader page and walks window.frames recursively, handing the top window's
     * navigator.epubReadingSystem to every frame that still has the setter. It returns a trace of
     * URLs and markers, which the KitKat+ evaluateJavascript callback logs.
     */
    private static final String INJECT_EPUB_RSO_SCRIPT_2 =
            "var epubRSInject =\n" +
                    "function(win) {\n" +
                    "var ret = '';\n" +
                    "ret += win.location.href;\n" +
                    "ret += ' ---- ';\n" +
                    "if (win.frames)\n" +
                    "{\n" +
                    "for (var i = 0; i < win.frames.length; i++)\n" +
                    "{\n" +
                    "var iframe = win.frames[i];\n" +
                    "ret += ' IFRAME ';\n" +
                    "if (iframe.readium_set_epubReadingSystem)\n" +
                    "{\n" +
                    "ret += ' EPBRS ';\n" +
                    "iframe.readium_set_epubReadingSystem(window.navigator.epubReadingSystem);\n" +
                    "}\n" +
                    "ret += epubRSInject(iframe);\n" +
                    "}\n" +
                    "}\n" +
                    "return ret;\n" +
                    "};\n" +
                    "epubRSInject(window);";

    /**
     * The CDATA wrapper lets the inline script parse in XHTML documents as well as in HTML.
     */
    private static final String INJECT_HEAD_EPUB_RSO_1 =
            "<script id=\"readium_epubReadingSystem_inject1\" type=\"text/javascript\">\n" +
                    "//<![CDATA[\n" +
                    INJECT_EPUB_RSO_SCRIPT_1 +
                    "\n//]]>\n" +
                    "</script>";

    /**
     * Incremented for each pre-processed HTML document so that each one requests a different
     * script URL, for example "/1/readium_epubReadingSystem_inject.js" and then
     * "/2/readium_epubReadingSystem_inject.js".
     */
    private int mEpubRsoInjectCounter = 0;

    /**
     * Requesting this script is the signal: shouldInterceptRequest recognises its path, runs
     * INJECT_EPUB_RSO_SCRIPT_2 in the reader page and answers with an empty function. It comes
     * after the inline setter in the injected head text.
     */
    private static final String INJECT_HEAD_EPUB_RSO_2 =
            "<script id=\"readium_epubReadingSystem_inject2\" type=\"text/javascript\" src=\"/%d/readium_epubReadingSystem_inject.js\"> </script>";

    /**
     * Answered by shouldInterceptRequest from the MathJax asset, not from the book.
     */
    private static final String INJECT_HEAD_MATHJAX =
            "<script type=\"text/javascript\" src=\"/readium_MathJax.js\"> </script>";

    /**
     * Prefix that cleanResourceUrl strips from asset URLs before comparing them with package
     * paths.
     */
    private static final String ASSET_PREFIX = "file:///android_asset/readium-shared-js/";

    /**
     * Asset paths opened by shouldInterceptRequest to answer the MathJax and annotations requests.
     */
    private static final String PAYLOAD_MATHJAX_ASSET = "reader-payloads/MathJax.js";
    private static final String PAYLOAD_ANNOTATIONS_CSS_ASSET = "reader-payloads/annotations.css";

    // 阅读页与书同源（本机书服务器的地址，内容取自 assets）：页面不靠 file: 的跨源权限读书
    private static final String READER_SKELETON = "http://127.0.0.1:8080/readium-shared-js/reader.html";

    public WebViewActivity() {
    }

    /**
     * Does not call super, so back does not close the activity directly. The page is asked for its
     * position, and its reply (setLastReadBookmarkData) saves it and finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (mReadiumJSApi != null) {
            mReadiumJSApi.lastReadBookmarkCurrentPage();
        }
    }

    /**
     * Called by EpubServer for each served resource. HTML and XHTML get the epubReadingSystem
     * scripts inserted into their head, plus MathJax when math markup is found; other types get
     * null back.
     */
    private final EpubServer.DataPreProcessor dataPreProcessor = new EpubServer.DataPreProcessor() {

        @Override
        public byte[] handle(byte[] data, String mime, String uriPath, ManifestItem manifestItem) {
            byte[] ret = null;
            if (mime != null && (mime == "text/html" || mime == "application/xhtml+xml")) {
                Log.d(TAG, "PRE-PROCESSED HTML: " + uriPath);
                // The document bytes are decoded as UTF-8 before searching and injecting.
                String str = new String(data, Charset.forName("UTF-8"));

                String injected = str;

                // Numbers each document's script URL; for example, the third HTML file served gets
                // "/3/readium_epubReadingSystem_inject.js".
                String epubRsoInject2 = String.format(INJECT_HEAD_EPUB_RSO_2, ++mEpubRsoInjectCounter);

                String headInject = INJECT_HEAD_EPUB_RSO_1 + epubRsoInject2;

                // Only documents containing a "<math" or "<m:math" tag load MathJax; all others
                // skip that script.
                if (str.contains("<math") || str.contains("<m:math")) {
                    headInject += INJECT_HEAD_MATHJAX;
                }

                injected = HTMLUtil.htmlByInjectingIntoHead(str, headInject);
                Log.d(TAG, "HTML head inject: " + injected);

                ret = injected.getBytes();
            }

            return ret;
        }
    };

    /**
     * Builds an id for a new highlight or note from local time and a random number: "N", the time
     * as yyyyMMddHHmmss, "-", the millisecond (0 to 999, unpadded), "-", and a four-digit number.
     * Example: millisecond 7 and a nextInt result of 42 give 142, formatted "0142", so the id ends
     * "-7-0142".
     */
    private String GenerationID()
    {
        SimpleDateFormat  f=new SimpleDateFormat("yyyyMMddHHmmss");

        java.util.Date date = new Date(System.currentTimeMillis());

        String id = "N" + f.format(date) + "-";
        Calendar cal = Calendar.getInstance();

        // The millisecond comes from a separate Calendar read, so it need not belong to the
        // instant formatted above.
        int milliSecond = cal.get(Calendar.MILLISECOND);
        id = id + milliSecond + "-";
        Random r = new Random();

        // nextInt(9899) yields 0 to 9898, so the number runs from 100 to 9998, and %04d pads it to
        // four digits, e.g. "0100".
        id = id + String.format("%04d", 100 + r.nextInt(9899));
        return id;
    }
    /**
     * Builds the reader in this order: DAOs and WebView set-up; the book and start position from
     * the intent; the local server, reader page and JS API; the stored settings; and finally the
     * toolbar listeners.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, which is when the window's features are fixed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Registers this activity in the application's activity list.
        BaseApplication.getInstance().addActivity(this);
        // Resets per-session state; the two times matter because SaveReadPageInfo computes the
        // reading time from them.
        lastTime = "";
        currentTime = "";
        mLastPageUrl = "";
        lastAddedBooknoteID = "";
        lastDeletedBooknoteID = "";

        setContentView(R.layout.activity_web_view_activity);

        LinearLayout layout = (LinearLayout) this.findViewById(R.id.webLayout);

        mContext = this;

        mWebview = (WebView) this.findViewById(R.id.webview);
        // Remote WebView debugging is switched on only for debuggable builds on KitKat or newer,
        // where the call exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        // Both DAOs must exist before initReaderSettingsInfo and getSettings run further down.
        mReaderSettingsInfoDao = new BaseDaoImpl<>(WebViewActivity.this, ReaderSettingsInfo.class);
        mUserReadInfoDao = new BaseDaoImpl<>(WebViewActivity.this, UserReadInfo.class);

        currentPageNoteList = new ArrayList<>();
        // The WebView clients and the "LauncherUI" bridge are attached here, before the reader
        // page is loaded, so that its first callbacks reach EpubInterface.
        initWebView();


        Intent intent = getIntent();
        // Extras are read only when the flags equal FLAG_ACTIVITY_NEW_TASK exactly; with any other
        // flags, mPackage, the title and the start position stay unset.
        if (intent.getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
            Bundle b = intent.getExtras();
            if (b != null) {
                bookLocalPath = b.getString("LocalBookPath");
                mPageUrl = b.getString("pageUrl");
                mFromPage = b.getString("fromPage");
                bookTitle = b.getString("bookname");

                // The package's root URL is the local server, so resource URLs the reader builds
                // from it resolve through mServer.
                mPackage = EpubBookInfo.GetEBookPackage(bookLocalPath);
                mPackageGUID = mPackage.getUrlSafeUniqueID();
                String rootUrl = "http://127.0.0.1:8080/";
                mPackage.setRootUrls(rootUrl, null);
                Log.e(TAG, "mPackageGUID" + mPackageGUID);

                // A query failure leaves list null, which is then handled like a book with no
                // saved position.
                BaseDaoImpl<BooksInBookshelf, Integer> booksDao = DaoHelper.getDaoInstance();
                List<BooksInBookshelf> list = null;
                try {
                    list = booksDao.query("BookGUID", mPackageGUID);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // With no saved position, the caller must supply "openPageRequestData" JSON;
                // without it a toast is shown and the activity finishes.
                if (list == null || list.size() == 0 || list.get(0).getLastReadPageUrl() == null || list.get(0).getLastReadPageUrl().equals("")) {
                    try {
                        if(b.getString("openPageRequestData")!= null && !b.getString("openPageRequestData").equals("")) {
                            mOpenPageRequestData = OpenPageRequest.fromJSON(b.getString("openPageRequestData"));
                        }
                        else
                        {
                            Toast.makeText(ViewUtils.getContext(), "未找到上次打开，请先从书架打开书籍~！", Toast.LENGTH_SHORT).show();
                            this.finish();
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else{
                    // The saved position has the form "idref@_@cfi"; for example,
                    // "chap01@_@/4/2/6" opens spine item "chap01" at CFI "/4/2/6".
                    String sb=list.get(0).getLastReadPageUrl().toString();
                    String[] spl =sb.split("@_@");
                    if (spl==null||spl.length==0||spl.length==1)
                    {
                        // 读不出的位置：不带请求打开，从书的开头读
                    }
                    else {
                        String idref = spl[0];
                        String cfi = spl[1];
                        mOpenPageRequestData = OpenPageRequest.fromIdrefAndCfi(idref, cfi);
                    }

                }
            }
            // The first server-time reply becomes currentTime. The reply fetched on exit shifts it
            // into lastTime, and SaveReadPageInfo then reports the gap as reading time.
            GetCurrentServerTime();
        }

        // The server is started before the reader page is loaded, since the page and the book
        // share this origin.
        mServer = new EpubServer("127.0.0.1", 8080, mPackage, quiet, dataPreProcessor);
        mServer.startServer();

        mWebview.loadUrl(READER_SKELETON);

        // Commands reach the page as loadUrl calls posted to the UI thread, because some callers
        // are bridge methods running on another thread.
        mReadiumJSApi = new ReadiumJSApi(new ReadiumJSApi.JSLoader() {
            @Override
            public void loadJS(final String js) {
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebview.loadUrl(js);
                    }
                });
            }
        });

        // Update settings
        initReaderSettingsInfo();
        // initReaderSettingsInfo on the line above has to run first, since getSettings
        // dereferences the mode strings read from the rows it seeds; updateSettings also sets the
        // window brightness.
        updateSettings(getSettings());


        back = (Button)this.findViewById(R.id.backToBookView7);
        bookName = (TextView)this.findViewById(R.id.reader_bookName2);
        bookName.setText(bookTitle);
        displayCatalog = (Button)this.findViewById(R.id.displayBookCatalog);
        addMarkButton = (Button)this.findViewById(R.id.addMarkButton);
        viewerSettingsButton =(Button)this.findViewById(R.id.viewerSettingButton);

        addHightLightBtn = (Button)this.findViewById(R.id.addHighLightButton);

        addBookNoteBtn = (Button)this.findViewById(R.id.addBookNoteButton);
        leftButton = (Button)this.findViewById(R.id.left_page);
        // Both page buttons go to onClick, which tells them apart by view id.
        leftButton.setOnClickListener(this);

        rightButton = (Button)this.findViewById(R.id.right_page);
        rightButton.setOnClickListener(this);

        // Works like the back key: the page's reply to lastReadBookmarkCurrentPage saves the
        // position and closes the activity.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReadiumJSApi != null) {
                    mReadiumJSApi.lastReadBookmarkCurrentPage();
                }
            }
        });

        addMarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page answers through getBookmarkData, which asks for a title and a
                // description and then posts the bookmark.
                mReadiumJSApi.bookmarkCurrentPage();

            }
        });

        //目录跳转接口
        displayCatalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The result arrives in onActivityResult, which handles it whatever the request
                // code (100 here).
                Intent intent = new Intent(WebViewActivity.this, NavigationTableActivity.class);
                intent.putExtra("LocalBookPath", bookLocalPath);
                intent.putExtra("bookname", bookTitle);
                WebViewActivity.this.startActivityForResult(intent, 100);

            }
        });

        //字体样式设置界面显示
        viewerSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettings();
            }
        });

        //添加高亮接口
        addHightLightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is made here and handed to the page; the page reports the new highlight
                // back through getHighlightSelectionTextCfi, which posts it to the service.
                final String id = GenerationID();
                mReadiumJSApi.AddHightLight(id);

            }
        });

        //添加随笔接口
        addBookNoteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String id = GenerationID();
                // The dialog is shown before its window content is replaced with the custom
                // layout, and its width is set to the screen width minus 400 px.
                final AlertDialog alertDialog = new AlertDialog.Builder(WebViewActivity.this).create();
                alertDialog.show();
                Window window = alertDialog.getWindow();
                alertDialog.getWindow().setLayout(GlobalConstants.Screen_Width_px - 400, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setContentView(R.layout.alertdialog_add_booknote);
                // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText inside the AlertDialog bring up
                // the soft keyboard.
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                final EditText textET = (EditText) window.findViewById(R.id.add_book_note_edittext);
                Button cancelBtn = (Button) window.findViewById(R.id.add_booknote_cancel);
                Button okBtn = (Button) window.findViewById(R.id.add_booknote_ok);

                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String title = textET.getText().toString();
                        // The note text and the generated id go to the page, which reports the
                        // note back through getHighlightSelectionTextCfi.
                        mReadiumJSApi.AddBookNote(id,title);
                        alertDialog.dismiss();
                    }
                });
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }
        });

    }

    private void OnExitEpubReader(String _PackageGUID,String _PageGUID)
    {
        SaveReadPageInfo();

        // String.valueOf turns a null argument into the text "null" instead of throwing.
        String combStr = String.valueOf(_PackageGUID)+"@-@"+String.valueOf(_PageGUID);

        Gson gs = new Gson();
        Map<String, Object> PropertyName1 = new HashMap<String, Object>();
        PropertyName1.put("userId", GlobalValues.UserName);
        PropertyName1.put("propertyName", "LastReadInfo");
        PropertyName1.put("propertyValue", combStr);
        String objectStr = gs.toJson(PropertyName1);

        String[] params =
                {GlobalConstants.SERVICE_SITE + "/readerSetting/updateByUserIdAndPropertyName",objectStr};

        AsyncExecuteNoHandler exe = new AsyncExecuteNoHandler();
        exe.execute(params);

        this.finish();
    }

    /**
     * Asks the service for its current time. The Handler is created on the calling thread, and
     * only replies beginning with "20" are taken as times; anything else leaves both times
     * unchanged.
     */
    public void GetCurrentServerTime(){
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Log.i("XXXXX", msg.obj.toString());
                        String str = msg.obj.toString();
                        if (str.length() < 2) return;       // 空的（太短的）应答：不是服务器时间
                        String s = str.substring(0, 2);
                        if (s.equals("20")) {
                            lastTime = currentTime;
                            currentTime = str;
                        }
                }
            }
        };

        String[] params =
                {GlobalConstants.SERVICE_SITE + "/sys/getSysTime",""};
        AsyncExecute exe = new AsyncExecute(handler);
        exe.execute(params);
    }

    /**
     * Fetches the user's notes for this book, filtered by the current chapter href, then rebuilds
     * currentPageNoteList and redraws each note in the page.
     */
    public void LoadCurrentPageBookNotes(){
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Log.i("XXXXX", msg.obj.toString());
                        String str = msg.obj.toString();
                        if (str.isEmpty()) return;          // 空的应答：没有笔记可标
                        String ss = str.substring(0, 1);
                        // Only a reply that is a JSON array is used; an object or any other text
                        // is ignored.
                        if (ss.equals("[")) {
                            List<CloudBookNote> temp;
                            try {
                                temp = LoadJson(str);
                            } catch (JsonParseException e) {   // 不完整的 JSON：不标
                                e.printStackTrace();
                                return;
                            }

                            // The list is rebuilt from scratch for the new chapter. An entry whose
                            // note text has no "@-@" (split gives one part) is left out, and when
                            // several entries share an id only the first is kept.
                            currentPageNoteList.clear();
                            for(int j = 0;j<temp.size();j++) {
                                CloudBookNote note = temp.get(j);
                                boolean isDlt = false;
                                String[] parts = note.getNoteText().split("@-@");
                                String id = parts[0];
                                if(parts.length==1){
                                    isDlt = true;
                                }
                                if(!isDlt){
                                    boolean haveIn = false;
                                    for(int i =0;i<currentPageNoteList.size();i++){
                                        String[] otherParts = currentPageNoteList.get(i).getNoteText().split("@-@");
                                        if(otherParts[0].equals(id)) {
                                            haveIn = true;
                                            break;
                                        }
                                    }
                                    if(!haveIn) {
                                        currentPageNoteList.add(note);
                                    }
                                }
                            }
                            for(int i =0;i<currentPageNoteList.size();i++){
                                CloudBookNote m = currentPageNoteList.get(i);
                                // The -1 limit keeps trailing empty parts: a highlight stored as
                                // "id7@-@cfi@-@" splits into "id7", "cfi" and "". Texts built by
                                // getHighlightSelectionTextCfi therefore always have a third part.
                                String[] sm = m.getNoteText().split("@-@", -1);
                                final String cfi = sm[1];
                                final String id = sm[0];
                                // Type "1" is a highlight and is redrawn from its CFI alone; any
                                // other type is a note whose third part is its text. Both redraws
                                // are posted to the WebView's thread.
                                if(m.getNoteType().equals("1")){
                                    mWebview.post(new Runnable(){
                                        @Override
                                        public void run(){
                                            mReadiumJSApi.ReHighlightText(cfi,id);
                                            Log.i("XXXXX", id);
                                        }
                                    });
                                }
                                else {
                                    final String noteText = sm[2];
                                    mWebview.post(new Runnable(){
                                        @Override
                                        public void run(){
                                            mReadiumJSApi.ReNoteSelectionText(cfi,id,noteText);
                                        }
                                    });
                                }
                            }
                        }
                }
            }
        };

        String[] params =
                {GlobalConstants.SERVICE_SITE + "/bookNote/selectByUserIdAndBookGuid/" + GlobalValues.UserName + "/" + mPackageGUID + "?pageUrl=" + mPageNoteUrl,""};
        AsyncExecute exe = new AsyncExecute(handler);
        exe.execute(params);
    }

    /**
     * Accepts a single JSON object, returned as a one-element list, or an array. Any other JSON
     * value gives an empty list, and malformed text throws JsonParseException to the caller.
     */
    public List<CloudBookNote> LoadJson(String str){
        JsonParser parser = new JsonParser();  //创建JSON解析器
        JsonElement projectElement = parser.parse(str);  //创建JsonElement
        Gson gson = new Gson();
        List<CloudBookNote> list = new ArrayList<CloudBookNote>();
        if (projectElement.isJsonObject())                          //如果是对象
        {
            CloudBookNote cbp = gson.fromJson(projectElement, CloudBookNote.class);
            list.add(cbp);
        }
        else if (projectElement.isJsonArray())                     //如果是数组
        {
            Type projectListType = new TypeToken<List<CloudBookNote>>() {}.getType();
            list = gson.fromJson(projectElement, projectListType);
        }
        return list;
    }

    /**
     * Fetches the server time again and, on a valid reply, sends a read record containing the
     * seconds between the previous reply and this one, plus the previous and current page URLs.
     */
    public void SaveReadPageInfo(){
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Log.i("XXXXX", msg.obj.toString());
                        String str = msg.obj.toString();
                        if (str.length() < 2) return;       // 空的（太短的）应答：不是服务器时间
                        String s = str.substring(0, 2);
                        if (s.equals("20")) {
                            lastTime = currentTime;
                            currentTime = str;
                            // Both times must be in "yyyy-MM-dd HH:mm:ss" form; for example,
                            // replies at 10:00:00 and 10:05:30 on the same day give 330000 ms /
                            // 1000 = 330 seconds. If lastTime is still "", the parse throws
                            // ParseException and no record is sent.
                            SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            java.util.Date d0;
                            try {
                                d0 = sdformat.parse(lastTime);
                                java.util.Date d1 = sdformat.parse(currentTime);
                                Long delta = (d1.getTime() - d0.getTime()) / 1000;
                                Gson gs = new Gson();
                                Map<String, Object> PropertyName1 = new HashMap<String, Object>();
                                // This record identifies the user by GlobalValues.UserID, where
                                // the other requests send GlobalValues.UserName.
                                PropertyName1.put("userId", GlobalValues.UserID);
                                PropertyName1.put("bookGuid", mPackageGUID);
                                PropertyName1.put("fromPage", mLastPageUrl);
                                PropertyName1.put("pageUrl", mPageUrl);
                                PropertyName1.put("readSecond", delta);
                                String objectStr = gs.toJson(PropertyName1);
                                String[] params =
                                        {GlobalConstants.SERVICE_SITE + "/readRecord/save",objectStr};
                                AsyncExecuteNoHandler exe = new AsyncExecuteNoHandler();
                                exe.execute(params);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                }
            }
        };

        String[] params =
                {GlobalConstants.SERVICE_SITE + "/sys/getSysTime",""};
        AsyncExecute exe = new AsyncExecute(handler);
        exe.execute(params);
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){

        super.onActivityResult(requestCode,resultCode,data);
        if(resultCode == RESULT_OK){
            Bundle bundle =  data.getExtras();
            if(bundle != null) {
                if(bundle.getString("fromPage").equals("FROM_CATAGORY")){
                    String curUrl = bundle.getString("pageUrl");
                    Log.e(TAG, "curUrl   :" + curUrl);
                    mReadiumJSApi.openContentUrl(curUrl,"toc.ncx");
                }
                else {
                    String s =bundle.getString("pageUrl");
                    String[] spl =s.split("@_@");
                    if (spl==null||spl.length==0||spl.length==1)
                    {
                    }
                    else {
                        String idref = spl[0];
                        String cfi = spl[1];
                        mReadiumJSApi.openSpineItemElementCfi(idref, cfi);
                    }
                }

            }
        }
    }
    /**
     * Every touch goes to the gesture detector first. Its result is ignored, so the WebView still
     * receives every event, including those that make up a fling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Stops the local server, asks the page for its position, and detaches the WebView from its
     * layout before destroying it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mServer != null) {
            mServer.stop();
        }

        if (mReadiumJSApi != null) {
            mReadiumJSApi.lastReadBookmarkCurrentPage();
        }

        mWebview.loadUrl(READER_SKELETON);
        ((ViewGroup) mWebview.getParent()).removeView(mWebview);
        // By this point the WebView has been removed from its parent; its children, cache and
        // history are cleared before destroy().
        mWebview.removeAllViews();
        mWebview.clearCache(true);
        mWebview.clearHistory();
        mWebview.destroy();

    }

    @Override
    protected void onPause() {
        super.onPause();

        // WebView.onPause and onResume exist from Honeycomb on; they pause and resume the WebView
        // together with the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebview.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebview.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Sets up gesture detection and the WebView: JavaScript enabled, UTF-8 as the default
     * encoding, and no universal or file-to-file access from file: URLs on Jelly Bean and newer.
     * It then attaches the two clients and the bridge object.
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initWebView() {

        mGestureDetector = new GestureDetector(mContext, new MyGestureListener());

        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        mWebview.setWebViewClient(new EpubWebViewClient());
        mWebview.setWebChromeClient(new EpubWebChromeClient());

        // Page scripts reach EpubInterface as window.LauncherUI; only its @JavascriptInterface
        // methods can be called.
        mWebview.addJavascriptInterface(new EpubInterface(), "LauncherUI");

    }

    /**
     * Options-menu commands. Bookmark and settings do the same as the toolbar buttons; play and
     * pause both toggle the media overlay, and onCreateOptionsMenu decides which of the two is
     * visible.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean handled = false;

        int itemId = item.getItemId();
        if (itemId == R.id.add_bookmark) {
            Log.d(TAG, "Add a bookmark");
            mReadiumJSApi.bookmarkCurrentPage();

            handled = true;

        } else if (itemId == R.id.settings) {
            Log.d(TAG, "Show settings");
            showSettings();

            handled = true;

        } else if (itemId == R.id.mo_previous) {

            mReadiumJSApi.previousMediaOverlay();

            handled = true;

        } else if (itemId == R.id.mo_play) {

            mReadiumJSApi.toggleMediaOverlay();

            handled = true;

        } else if (itemId == R.id.mo_pause) {

            mReadiumJSApi.toggleMediaOverlay();

            handled = true;

        } else if (itemId == R.id.mo_next) {

            mReadiumJSApi.nextMediaOverlay();

            handled = true;
        }

        return handled;
    }
    /**
     * After asking the page to turn, mPageUrl is copied into mLastPageUrl, so the next read record
     * names it as the previous page.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.left_page) {
            mReadiumJSApi.openPageLeft();
            mLastPageUrl = mPageUrl;
        } else if (v.getId() == R.id.right_page) {
            mReadiumJSApi.openPageRight();
            mLastPageUrl = mPageUrl;
        }

    }
    /**
     * Opens the settings dialog with the current settings; its changes come back through
     * onViewerSettingsChange, which this activity implements.
     */
    private void showSettings() {
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        ViewerSettingsDialog viewerSettingsDialog = new ViewerSettingsDialog(this, mViewerSettings);
        viewerSettingsDialog.show(fm, "dialog");

        fragmentTransaction.commit();
    }

    /**
     * Changes are applied to the page and window first, then saved; a database failure is only
     * logged and the applied settings stay in effect.
     */
    @Override
    public void onViewerSettingsChange(final ViewerSettings viewerSettings) {
        updateSettings(viewerSettings);
        try {
            updateSettingsDatabase(viewerSettings);
        } catch(SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the settings and sends them to the page, then sets the window brightness. A value of
     * -1 hands control back to the system; any other value is divided by 255 after values of 0 or
     * below are raised to 1. For example, 150 gives about 0.59 and 0 gives 1/255.
     */
    private void updateSettings(ViewerSettings viewerSettings) {
        mViewerSettings = viewerSettings;
        mReadiumJSApi.updateSettings(viewerSettings);

        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int value = viewerSettings.getBrightness();
        if (value == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            if (value <= 0) {
                value = 1;
            }
            lp.screenBrightness = (float) value / 255;
        }
        window.setAttributes(lp);
    }

    /**
     * Media-overlay items follow the flags set by the bridge. When no overlay is available,
     * previous and next are hidden, and play and pause keep their visibility from the menu
     * resource; the menu is rebuilt whenever a bridge callback calls invalidateOptionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.web_view, menu);

        MenuItem mo_previous = menu.findItem(R.id.mo_previous);
        MenuItem mo_next = menu.findItem(R.id.mo_next);
        MenuItem mo_play = menu.findItem(R.id.mo_play);
        MenuItem mo_pause = menu.findItem(R.id.mo_pause);

        mo_previous.setVisible(mIsMoAvailable);
        mo_next.setVisible(mIsMoAvailable);

        if (mIsMoAvailable) {
            mo_play.setVisible(!mIsMoPlaying);
            mo_pause.setVisible(mIsMoPlaying);
        }

        return true;
    }

    // Strips the local server / asset prefix and the package base path from a resource URL.
    private String cleanResourceUrl(String _url, boolean preserveQueryFragment) {
        String url = _url;

        String urlPrefixLocalServer = "http://127.0.0.1" + ":" + "8080";

        if (url.startsWith(urlPrefixLocalServer)) {
            url = url.replaceFirst(urlPrefixLocalServer, "");

        } else if (url.startsWith(ASSET_PREFIX)) {
            url = url.replaceFirst(ASSET_PREFIX, "");

        } else {
            url = url.replaceFirst("file://", "");
        }

        // The base path and the URL both get a leading "/", so the prefix test compares like with
        // like whether or not the base path starts with one.
        String containerRootFolderPath = mPackage.getBasePath();

        if (containerRootFolderPath.charAt(0) != '/') {
            containerRootFolderPath = '/' + containerRootFolderPath;
        }
        if (url.charAt(0) != '/') {
            url = '/' + url;
        }

        if (url.startsWith(containerRootFolderPath)) {
            url = url.replaceFirst(containerRootFolderPath, "");
        }

        // The result is relative, with no leading "/", which is the form used for the asset and
        // manifest lookups.
        if (url.charAt(0) == '/') {
            url = url.substring(1);
        }

        if (!preserveQueryFragment) {
            int q = url.indexOf('?');
            if (q >= 0) {
                url = url.substring(0, q);
            }
            int s = url.indexOf('#');
            if (s >= 0) {
                url = url.substring(0, s);
            }
        }

        return url;
    }

    /**
     * Decides how each WebView request is answered. Injected script and style paths and reader
     * assets are served here; other requests go to the local server or the network through the
     * default handling.
     */
    public final class EpubWebViewClient extends WebViewClient {
        private static final String HTTP = "http";
        private static final String UTF_8 = "utf-8";

        public EpubWebViewClient() {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(TAG, "onPageStarted: " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "onPageFinished: " + url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            Log.d(TAG, "onLoadResource: " + url);
        }

        /**
         * Returning false lets the WebView load every navigation itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading: " + url);

            return false;
        }

        /**
         * Runs a script in the reader page on the UI thread, since shouldInterceptRequest is
         * called on another thread. On KitKat+ the script's result is logged; older versions run
         * it through a javascript: URL wrapped in a function, and no result comes back.
         */
        private void evaluateJavascript(final String script) {
            WebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "WebView evaluateJavascript: " + script);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Log.d(TAG, "WebView evaluateJavascript KitKat+ API");

                        mWebview.evaluateJavascript(script, new ValueCallback<String>() {

                            @Override
                            public void onReceiveValue(String str) {
                                Log.d(TAG, "WebView evaluateJavascript RETURN: " + str);
                            }
                        });
                    } else {
                        Log.d(TAG, "WebView loadUrl() API");

                        mWebview.loadUrl("javascript:var exec = function(){\n"
                                + script + "\n}; exec();");
                    }
                }
            });
        }

        /**
         * Sorts each request in order. A missing URL gets an empty body, and http outside the
         * local server gets default handling. Everything else is sorted by cleaned path: the
         * epubReadingSystem trigger, MathJax, the annotations CSS, reader assets under
         * "readium-shared-js/", and finally book resources.
         */
        @Override
        @SuppressLint("NewApi")
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            Log.d(TAG, "-------- shouldInterceptRequest: " + url);

            WebResourceResponse response = null;

            if (url == null || url == "undefined") {

                Log.e(TAG, "NULL URL RESPONSE: " + url);

                // An empty body with no MIME type answers requests that carry no usable URL.
                response = new WebResourceResponse(null, UTF_8, new ByteArrayInputStream("".getBytes()));

            }
            else {
                String localHttpUrlPrefix = "http://127.0.0.1" + ":" + "8080";

                boolean isLocalHttp = url.startsWith(localHttpUrlPrefix);

                // http requests to other hosts are not touched and go to the network as usual.
                if (url.startsWith(HTTP) && !isLocalHttp) {
                    Log.d(TAG, "HTTP (NOT LOCAL): " + url);

                    response = super.shouldInterceptRequest(view, url);

                } else {
                    String cleanedUrl = cleanResourceUrl(url, false);
                    Log.d(TAG, url + " => " + cleanedUrl);

                    String readiumObjectName = "readium_epubReadingSystem_inject";

                    String strPattern = "\\/?\\d*\\/" + readiumObjectName + ".js";

                    if (cleanedUrl.matches(strPattern)) {

                        Log.d(TAG, "navigator.epubReadingSystem inject ...");

                        // The request itself only triggers the frames walk in the reader page; the
                        // script body sent back is an empty function.
                        evaluateJavascript(INJECT_EPUB_RSO_SCRIPT_2);

                        InputStream isReadiumPayload = new ByteArrayInputStream("(function(){})()".getBytes());

                        response = new WebResourceResponse("text/javascript", UTF_8, isReadiumPayload);

                    } else if (cleanedUrl.matches("\\/?" + "readium_MathJax" + ".js")) {

                        Log.d(TAG, "MathJax.js inject ...");

                        InputStream isReadiumPayload;
                        try {
                            // A missing asset gives an empty body instead of an error, so the
                            // document simply loads without MathJax.
                            isReadiumPayload = getAssets().open(PAYLOAD_MATHJAX_ASSET);

                            response = new WebResourceResponse("text/javascript", UTF_8, isReadiumPayload);
                        } catch (IOException e) {
                            Log.e(TAG, "MathJax.js asset fail!");

                            response = new WebResourceResponse(null, UTF_8, new ByteArrayInputStream("".getBytes()));
                        }

                    } else if (cleanedUrl.matches("\\/?" + "readium_Annotations" + ".css")) {

                        Log.d(TAG, "annotations.css inject ...");

                        InputStream isReadiumPayload;
                        try {
                            isReadiumPayload = getAssets().open(PAYLOAD_ANNOTATIONS_CSS_ASSET);

                            response = new WebResourceResponse("text/css", UTF_8, isReadiumPayload);
                        } catch (IOException e) {
                            Log.e(TAG, "annotations.css asset fail!");

                            response = new WebResourceResponse(null, UTF_8, new ByteArrayInputStream("".getBytes()));
                        }

                    } else if (cleanedUrl.startsWith("readium-shared-js/")) {

                        // Reader files come from the app's assets under the same relative path.
                        // For example, the cleaned READER_SKELETON URL
                        // "readium-shared-js/reader.html" (when the package base path is not a
                        // prefix of it) is opened as that asset with the MIME type for "html".
                        try {
                            String ext = cleanedUrl.substring(cleanedUrl.lastIndexOf('.') + 1);
                            response = new WebResourceResponse(EpubServer.MIME_TYPES.get(ext), UTF_8, getAssets().open(cleanedUrl));
                        } catch (IOException e) {
                            response = new WebResourceResponse(null, UTF_8, new ByteArrayInputStream("".getBytes()));
                        }

                    } else {
                        // The MIME type comes from the lower-cased extension, or
                        // "application/octet-stream" when there is none or it is unknown; a
                        // non-empty media type from the manifest item can replace it.
                        String mime = null;
                        int dot = cleanedUrl.lastIndexOf('.');
                        if (dot >= 0) {
                            mime = EpubServer.MIME_TYPES.get(cleanedUrl.substring(dot + 1).toLowerCase());
                        }
                        if (mime == null) {
                            mime = "application/octet-stream";
                        }

                        ManifestItem manifestItem = mPackage.getManifestItem(cleanedUrl);
                        String mediaType = null;
                        if (manifestItem != null) {
                            mediaType = manifestItem.getMediaType();
                        }

                        if (mime != "application/xhtml+xml"
                                && mime != "application/xml"
                                && mediaType != null && mediaType.length() > 0) {
                            mime = mediaType;
                        }

                        // Only file: URLs are redirected. A manifest item's file is fetched from
                        // the local server with its query and fragment kept; a file that is not in
                        // the manifest, or fails to load from the server, falls back to default
                        // handling.
                        if (url.startsWith("file:")) {
                            if (manifestItem == null) {
                                Log.e(TAG, "NO MANIFEST ITEM ... " + url);

                                response = super.shouldInterceptRequest(view, url);
                            } else {
                                String cleanedUrl2 = cleanResourceUrl(url, true);

                                String httpUrl = "http://127.0.0.1:8080" + "/" + cleanedUrl2;

                                Log.e(TAG, "FILE to HTTP REDIRECT: " + httpUrl);

                                boolean redirected = false;
                                try {
                                    URL u = new URL(httpUrl);

                                    URLConnection connection = u.openConnection();

                                    // Caching is turned off, so each load comes fresh from the
                                    // local server.
                                    connection.setUseCaches(false);

                                    if (mime == "application/xhtml+xml" || mime == "text/html") {
                                        connection.setRequestProperty("Accept-Ranges", "none");
                                    }

                                    InputStream is = connection.getInputStream();
                                    // The encoding is left null, so the WebView works it out from
                                    // the content.
                                    response = new WebResourceResponse(mime, null, is);
                                    redirected = true;
                                } catch (Exception ex) {
                                    Log.e(TAG, "FAIL: " + httpUrl + " -- " + ex.getMessage(), ex);
                                }

                                if (!redirected) {
                                    Log.d(TAG, "RESOURCE FETCH ... " + url);
                                    response = super.shouldInterceptRequest(view, url);
                                }


                            }
                        } else {
                            // Requests to the local server go on to mServer through the default
                            // handling, and that is where dataPreProcessor sees HTML.
                            Log.d(TAG, "RESOURCE FETCH ... " + url);
                            response = super.shouldInterceptRequest(view, url);
                        }
                    }
                }
            }


            return response;

        }
    }

    /**
     * Starts videos that the page puts into a full-screen custom view and logs their completion
     * and errors.
     */
    public class EpubWebChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        public EpubWebChromeClient() {
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Log.d(TAG, "here in on ShowCustomView: " + view);
            super.onShowCustomView(view, callback);
            // A video is started here only when the custom view is a FrameLayout whose focused
            // child is a VideoView.
            if (view instanceof FrameLayout) {
                FrameLayout frame = (FrameLayout) view;
                Log.d(TAG, "frame.getFocusedChild(): " + frame.getFocusedChild());
                if (frame.getFocusedChild() instanceof VideoView) {
                    VideoView video = (VideoView) frame.getFocusedChild();
                    video.setOnCompletionListener(this);
                    video.setOnErrorListener(this);
                    video.start();
                }
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.d(TAG, "Video completed");
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.e(TAG, "MediaPlayer onError: " + what + ", " + extra);
            return false; // true if the method handled the error, false if it didn't. Returning false, or not having an OnErrorListener at all, will cause the OnCompletionListener to be called.
        }

    }

    /**
     * Methods the reader page calls on window.LauncherUI. They run on the bridge thread, so UI
     * work is posted to the UI thread.
     */
    public class EpubInterface {

        /**
         * Reloads notes only when the first open page is in a different spine item from before;
         * turning pages inside one chapter keeps the loaded list. In a two-page spread, the first
         * open page decides the chapter.
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void onPaginationChanged(String currentPagesInfo) {
            Log.d(TAG, "onPaginationChanged: " + currentPagesInfo);
            try {
                PaginationInfo paginationInfo = PaginationInfo.fromJson(currentPagesInfo);

                List<Page> openPages = paginationInfo.getOpenPages();
                if (!openPages.isEmpty()) {
                    Page page = openPages.get(0);
                    String idref = page.getIdref();

                    SpineItem spineItem = mPackage.getSpineItem(idref);
                    String _pageUrl =spineItem.getHref();
                    if(!mPageNoteUrl.equals(_pageUrl)) {
                        mPageNoteUrl = _pageUrl;
                        LoadCurrentPageBookNotes();
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, ""+e.getMessage(), e);
            }
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void onSettingsApplied() {
            Log.d(TAG, "onSettingsApplied");
        }

        /**
         * The page's ready signal: only now is the book opened, with the settings and start
         * position prepared in onCreate.
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void onReaderInitialized() {
            Log.d(TAG, "onReaderInitialized");
            Log.d(TAG, "openPageRequestData: " + mOpenPageRequestData);

            WebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mReadiumJSApi.openBook(mPackage, mViewerSettings, mOpenPageRequestData);
                }
            });
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void onContentLoaded() {
            Log.d(TAG, "onContentLoaded");
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void onPageLoaded() {
            Log.d(TAG, "onPageLoaded");
        }

        /**
         * Only the exact text "true" marks an overlay as available.
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void onIsMediaOverlayAvailable(String available) {
            Log.d(TAG, "onIsMediaOverlayAvailable:" + available);
            mIsMoAvailable = available.equals("true");

            WebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    invalidateOptionsMenu();
                }
            });
        }

        /**
         * The status text is searched, not parsed. {"isPlaying":true} sets the flag, {"isPlaying":
         * true} with a space clears it, and text without "isPlaying" leaves it as it is.
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void onMediaOverlayStatusChanged(String status) {
            Log.d(TAG, "onMediaOverlayStatusChanged:" + status);
            if (status.indexOf("isPlaying") > -1) {
                mIsMoPlaying = status.indexOf("\"isPlaying\":true") > -1;
            }

            WebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    invalidateOptionsMenu();
                }
            });
        }

        /**
         * Reply to lastReadBookmarkCurrentPage from the back key, the back button or onDestroy.
         * The JSON's "idref" and "contentCFI" form "idref@_@cfi", which is written to the
         * bookshelf row with the current epoch milliseconds and then passed to OnExitEpubReader. A
         * null or unparsable reply leaves the activity open.
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void setLastReadBookmarkData(String bookmarkData) throws SQLException {
            try {
                if(bookmarkData == null) {
                    Log.e(TAG, "bookmarkData为空");
                }else {
                    JSONObject json = new JSONObject(bookmarkData);
                    String lastreadpageurl = json.getString("idref")+"@_@"+json.getString("contentCFI");
                    //更新数据库数据
                    long timNow = System.currentTimeMillis();
                    String time = Long.toString(timNow);
                    updateNewGroupInfo(mPackageGUID,lastreadpageurl,time);
                    OnExitEpubReader(mPackageGUID,lastreadpageurl);
                }
            } catch (JSONException exc) {
                Log.e(TAG, ""+exc.getMessage(), exc);
            }
        }

        //根据bookguid修改教设置的上次阅读pageurl
        public void updateNewGroupInfo(String BookGUID, String LastReadPageUrl, String LastReadTime) throws SQLException {
            // One update statement sets the position, the time and a ReadCount of "1" on the row
            // with this BookGUID. Only android.database.SQLException is caught here;
            // java.sql.SQLException from the update goes to the caller, as declared.
            BaseDaoImpl<BooksInBookshelf, Integer> booksDao = DaoHelper.getDaoInstance();
            try {
                UpdateBuilder<BooksInBookshelf, Integer> updateBuilder = booksDao.getDao().updateBuilder();
                updateBuilder.updateColumnValue("LastReadPageUrl", LastReadPageUrl)
                        .where().eq("BookGUID",BookGUID);
                updateBuilder.updateColumnValue("LastReadTime", LastReadTime)
                        .where().eq("BookGUID",BookGUID);
                updateBuilder.updateColumnValue("ReadCount", "1")
                        .where().eq("BookGUID",BookGUID);
                updateBuilder.update();
            } catch (android.database.SQLException e) {
                e.printStackTrace();
            }
        }



        /**
         * Reply to bookmarkCurrentPage. With a network connection, it asks for a title and a
         * description and posts both with the position "idref@_@cfi"; without one, it shows a
         * toast.
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void getBookmarkData(final String bookmarkData) {
            if(GlobalNetwork.isNetworkAvailable(mContext) && GlobalNetwork.ping()) {
                WebViewActivity.this.runOnUiThread(new Runnable() {     // 页面的调用在 JavaBridge 线程上
                    @Override
                    public void run() {
                        final AlertDialog alertDialog = new AlertDialog.Builder(WebViewActivity.this).create();
                        alertDialog.show();
                        Window window = alertDialog.getWindow();
                        alertDialog.getWindow().setLayout(GlobalConstants.Screen_Width_px - 400, ViewGroup.LayoutParams.WRAP_CONTENT);
                        window.setContentView(R.layout.alertdialog_new_bookmark);
                        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                        final EditText titleET = (EditText) window.findViewById(R.id.input_bookmark_title_edittext);
                        final EditText desET = (EditText) window.findViewById(R.id.input_bookmark_description_edittext);
                        Button cancelBtn = (Button) window.findViewById(R.id.create_bookmark_cancel);
                        Button okBtn = (Button) window.findViewById(R.id.create_bookmark_ok);

                        okBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String title = titleET.getText().toString();
                                String illustration = desET.getText().toString();
                                // Both fields must be non-empty; otherwise a toast is shown and
                                // the dialog stays open.
                                if (!title.equals("") && !illustration.equals("")) {
                                    try {
                                        JSONObject json = new JSONObject(bookmarkData);
                                        Gson gs = new Gson();
                                        Map<String, Object> PropertyName1 = new HashMap<String, Object>();
                                        PropertyName1.put("userId", GlobalValues.UserName);
                                        PropertyName1.put("bookGuid", mPackageGUID);
                                        PropertyName1.put("pageUrl", json.getString("idref") + "@_@" + json.getString("contentCFI"));
                                        PropertyName1.put("markTitle", title);
                                        PropertyName1.put("markContent", illustration);
                                        String objectStr = gs.toJson(PropertyName1);
                                        String[] params =
                                                {GlobalConstants.SERVICE_SITE + "/bookMark/add", objectStr};
                                        AsyncExecuteNoHandler exe = new AsyncExecuteNoHandler();
                                        exe.execute(params);
                                    } catch (JSONException exc) {
                                        Log.e(TAG, "" + exc.getMessage(), exc);
                                    }
                                    alertDialog.dismiss();
                                } else {
                                    Toast.makeText(BaseApplication.getContext(), "书签和描述不能为空", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });
                    }
                });
            }
            else
            {
                WebViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext,"当前网络不可用！",Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }

        /**
         * Both methods return their argument to the page unchanged.
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public String getOldPageUrl(final String pageUrl) {
            return pageUrl;
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public String getNewPageUrl(String pageUrl){
            return pageUrl;
        }


        @SuppressWarnings("unused")
        @JavascriptInterface
        public void getHighlightSelectionTextCfi(final String selectionMsg) throws JSONException {
            JSONObject json = new JSONObject(selectionMsg);

            final String noteID= json.getString("noteId");
            final String noteType = json.getString("noteType");

            final String noteText = json.getString("noteText");

            final String noteCfi = json.getString("serialize");

            if (!noteCfi.equals(""))
            {
                boolean exist = false;
                for(CloudBookNote no:currentPageNoteList){
                    String[] parts = no.getNoteText().split("@-@");
                    String id = parts[0];
                    if(id.equals(noteID)) {
                        exist = true;
                        break;
                    }
                }

                // Guards against double reports: for reports A, A, A, the first posts, the second
                // is dropped and clears the marker, and the third posts again. Posted notes are
                // not added to currentPageNoteList, so they only count as known after the next
                // reload.
                if(!exist) {
                    if(lastAddedBooknoteID.equals(noteID)){
                        lastAddedBooknoteID = "";
                        return;
                    }
                    else{
                        lastAddedBooknoteID = noteID;
                        Gson gs = new Gson();
                        Map<String, Object> PropertyName1 = new HashMap<String, Object>();
                        PropertyName1.put("userId", GlobalValues.UserName);
                        PropertyName1.put("bookGuid", mPackageGUID);
                        PropertyName1.put("pageUrl", mPageNoteUrl);
                        // Fixed values for fields of the service's note record that this reader
                        // does not set.
                        PropertyName1.put("x1", "0");
                        PropertyName1.put("x2", "0");
                        PropertyName1.put("y", "0");
                        PropertyName1.put("noteWidth", "2");
                        PropertyName1.put("noteColor", "白色");
                        if (noteType.equals("highlight")) {
                            PropertyName1.put("noteType", "1");
                            PropertyName1.put("noteText", noteID + "@-@" + noteCfi + "@-@");
                        } else {
                            PropertyName1.put("noteType", "2");
                            PropertyName1.put("noteText", noteID + "@-@" + noteCfi + "@-@" + noteText);
                        }
                        String objectStr = gs.toJson(PropertyName1);

                        String[] params =
                                {GlobalConstants.SERVICE_SITE + "/bookNote/add", objectStr};

                        AsyncExecuteNoHandler exe = new AsyncExecuteNoHandler();
                        exe.execute(params);
                    }
                }


            }
        }

        /**
         * Page request to delete a highlight or note. It asks for confirmation, using the page's
         * "msg" as the dialog title; the dialog is built here but shown on the UI thread.
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void deleteCurrentHighlight(final String deleteMsg) throws JSONException{
            JSONObject json = new JSONObject(deleteMsg);
            final String noteID = json.getString("noteId");
            if(lastDeletedBooknoteID.equals(noteID)) return;

            final AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this)
                    .setTitle(json.getString("msg"));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // On confirm, the page removes the highlight, and the service note is deleted
                    // by its numeric id, found by matching the note id in currentPageNoteList. A
                    // note that is not in that list is removed from the page only.
                    if (i == DialogInterface.BUTTON_POSITIVE)
                    {
                        lastDeletedBooknoteID = noteID;   // 确定删除后才记下
                        mWebview.post(new Runnable(){
                            @Override
                            public void run(){
                                mReadiumJSApi.DeleteCurrentHighlight();

                                for (CloudBookNote note : currentPageNoteList) {
                                    String[] ss = note.getNoteText().split("@-@");
                                    String noid = ss[0];
                                    if (noid.equals(noteID)) {
                                        int id = note.getId();
                                        String[] params =
                                                {GlobalConstants.SERVICE_SITE + "/bookNote/delete/" + String.valueOf(id), ""};
                                        AsyncExecuteNoHandler exe = new AsyncExecuteNoHandler();
                                        exe.execute(params);
                                        break;
                                    }
                                }
                            }
                        });
                    }
                }
            });

            builder.setNegativeButton(android.R.string.cancel, null);
            WebViewActivity.this.runOnUiThread(new Runnable() {     // 页面的调用在 JavaBridge 线程上
                @Override
                public void run() {
                    builder.show();
                }
            });
        }
    }

    private void setListViewContent(ListView listView, final List<CloudBookmark> cb){
        BookmarkListAdapter bookListAdapter = new BookmarkListAdapter(this, cb);
        listView.setAdapter(bookListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                OpenPageRequest.fromContentUrl(cb.get(position).getPageUrl(), "toc.ncx");
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(mContext)
                        .setTitle(R.string.bookmarks)
                        .setMessage(R.string.delete_bookmark)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
                return true;
            }
        });
        mWebview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    /**
     * Seeds default settings for the user. Each of the seven rows is inserted only when no row
     * exists for that user and property, so stored values survive. Defaults: AUTO spread and
     * scroll, font size 100, column gap 20, white background, black text, brightness 150.
     */
    private void initReaderSettingsInfo() {
        Map<String, Object> map1 = new HashMap<>();
        map1.put("UserID", GlobalValues.UserName);
        map1.put("PropertyName", "syntheticSpreadMode");
        ReaderSettingsInfo setting1 = new ReaderSettingsInfo();
        setting1.setUserID(GlobalValues.UserName);
        setting1.setPropertyName("syntheticSpreadMode");
        setting1.setPropertyValue("ViewerSettings.SyntheticSpreadMode.AUTO");

        Map<String, Object> map2 = new HashMap<>();
        map2.put("UserID", GlobalValues.UserName);
        map2.put("PropertyName", "scrollMode");
        ReaderSettingsInfo setting2 = new ReaderSettingsInfo();
        setting2.setUserID(GlobalValues.UserName);
        setting2.setPropertyName("scrollMode");
        setting2.setPropertyValue("ViewerSettings.ScrollMode.AUTO");

        Map<String, Object> map3 = new HashMap<>();
        map3.put("UserID", GlobalValues.UserName);
        map3.put("PropertyName", "fontSize");
        ReaderSettingsInfo setting3 = new ReaderSettingsInfo();
        setting3.setUserID(GlobalValues.UserName);
        setting3.setPropertyName("fontSize");
        setting3.setPropertyValue("100");

        Map<String, Object> map4 = new HashMap<>();
        map4.put("UserID", GlobalValues.UserName);
        map4.put("PropertyName", "columnGap");
        ReaderSettingsInfo setting4 = new ReaderSettingsInfo();
        setting4.setUserID(GlobalValues.UserName);
        setting4.setPropertyName("columnGap");
        setting4.setPropertyValue("20");

        Map<String, Object> map5 = new HashMap<>();
        map5.put("UserID", GlobalValues.UserName);
        map5.put("PropertyName", "bckColor");
        ReaderSettingsInfo setting5 = new ReaderSettingsInfo();
        setting5.setUserID(GlobalValues.UserName);
        setting5.setPropertyName("bckColor");
        setting5.setPropertyValue("#FFFFFF");

        Map<String, Object> map6 = new HashMap<>();
        map6.put("UserID", GlobalValues.UserName);
        map6.put("PropertyName", "foreColor");
        ReaderSettingsInfo setting6 = new ReaderSettingsInfo();
        setting6.setUserID(GlobalValues.UserName);
        setting6.setPropertyName("foreColor");
        setting6.setPropertyValue("#000000");

        Map<String, Object> map7 = new HashMap<>();
        map7.put("UserID", GlobalValues.UserName);
        map7.put("PropertyName", "brightness");
        ReaderSettingsInfo setting7 = new ReaderSettingsInfo();
        setting7.setUserID(GlobalValues.UserName);
        setting7.setPropertyName("brightness");
        setting7.setPropertyValue("150");

        // All checks share one try block, so a failing query skips the rows after it.
        try {
            if(mReaderSettingsInfoDao.query(map1).size() == 0) {
                mReaderSettingsInfoDao.save(setting1);
            }
            if(mReaderSettingsInfoDao.query(map2).size() == 0) {
                mReaderSettingsInfoDao.save(setting2);
            }
            if(mReaderSettingsInfoDao.query(map3).size() == 0) {
                mReaderSettingsInfoDao.save(setting3);
            }
            if(mReaderSettingsInfoDao.query(map4).size() == 0) {
                mReaderSettingsInfoDao.save(setting4);
            }
            if(mReaderSettingsInfoDao.query(map5).size() == 0) {
                mReaderSettingsInfoDao.save(setting5);
            }
            if(mReaderSettingsInfoDao.query(map6).size() == 0) {
                mReaderSettingsInfoDao.save(setting6);
            }
            if(mReaderSettingsInfoDao.query(map7).size() == 0) {
                mReaderSettingsInfoDao.save(setting7);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each setting to the user's row for that property. The mode names are the same strings
     * getSettings matches, and brightness is passed as an Integer while the other values are
     * strings.
     */
    private void updateSettingsDatabase(ViewerSettings vs) throws SQLException {
        int fontSize = vs.getFontSize();
        int columnGap = vs.getColumnGap();
        String bckColor = vs.getBckColor();
        String foreColor = vs.getForeColor();
        int brightness = vs.getBrightness();
        String spreadMode;
        if (vs.getSyntheticSpreadMode() == ViewerSettings.SyntheticSpreadMode.AUTO) {
            spreadMode = "ViewerSettings.SyntheticSpreadMode.AUTO";
        } else if (vs.getSyntheticSpreadMode() == ViewerSettings.SyntheticSpreadMode.DOUBLE) {
            spreadMode = "ViewerSettings.SyntheticSpreadMode.DOUBLE";
        } else {
            spreadMode = "ViewerSettings.SyntheticSpreadMode.SINGLE";
        }
        String scrollMode;
        if (vs.getScrollMode() == ViewerSettings.ScrollMode.AUTO) {
            scrollMode = "ViewerSettings.ScrollMode.AUTO";
        } else if (vs.getScrollMode() == ViewerSettings.ScrollMode.DOCUMENT) {
            scrollMode = "ViewerSettings.ScrollMode.DOCUMENT";
        } else {
            scrollMode = "ViewerSettings.ScrollMode.CONTINUOUS";
        }

        Map<String, Object> spreadModeMap1 = new HashMap<>();
        spreadModeMap1.put("UserID", GlobalValues.UserName);
        spreadModeMap1.put("PropertyName", "syntheticSpreadMode");
        Map<String, Object> spreadModeMap2 = new HashMap<>();
        spreadModeMap2.put("PropertyValue", spreadMode);
        mReaderSettingsInfoDao.updateSomeColumnsOfARow(spreadModeMap1, spreadModeMap2);

        Map<String, Object> scrollModeMap1 = new HashMap<>();
        scrollModeMap1.put("UserID", GlobalValues.UserName);
        scrollModeMap1.put("PropertyName", "scrollMode");
        Map<String, Object> scrollModeMap2 = new HashMap<>();
        scrollModeMap2.put("PropertyValue", scrollMode);
        mReaderSettingsInfoDao.updateSomeColumnsOfARow(scrollModeMap1, scrollModeMap2);

        Map<String, Object> fontSizeMap1 = new HashMap<>();
        fontSizeMap1.put("UserID", GlobalValues.UserName);
        fontSizeMap1.put("PropertyName", "fontSize");
        Map<String, Object> fontSizeMap2 = new HashMap<>();
        fontSizeMap2.put("PropertyValue", Integer.toString(fontSize));
        mReaderSettingsInfoDao.updateSomeColumnsOfARow(fontSizeMap1, fontSizeMap2);

        Map<String, Object> columnGapMap1 = new HashMap<>();
        columnGapMap1.put("UserID", GlobalValues.UserName);
        columnGapMap1.put("PropertyName", "columnGap");
        Map<String, Object> columnGapMap2 = new HashMap<>();
        columnGapMap2.put("PropertyValue", Integer.toString(columnGap));
        mReaderSettingsInfoDao.updateSomeColumnsOfARow(columnGapMap1, columnGapMap2);


        Map<String, Object> bckColorMap1 = new HashMap<>();
        bckColorMap1.put("UserID", GlobalValues.UserName);
        bckColorMap1.put("PropertyName", "bckColor");
        Map<String, Object> bckColorMap2 = new HashMap<>();
        bckColorMap2.put("PropertyValue", bckColor);
        mReaderSettingsInfoDao.updateSomeColumnsOfARow(bckColorMap1, bckColorMap2);

        Map<String, Object> foreColorMap1 = new HashMap<>();
        foreColorMap1.put("UserID", GlobalValues.UserName);
        foreColorMap1.put("PropertyName", "foreColor");
        Map<String, Object> foreColorMap2 = new HashMap<>();
        foreColorMap2.put("PropertyValue", foreColor);
        mReaderSettingsInfoDao.updateSomeColumnsOfARow(foreColorMap1, foreColorMap2);

        Map<String, Object> brightnessMap1 = new HashMap<>();
        brightnessMap1.put("UserID", GlobalValues.UserName);
        brightnessMap1.put("PropertyName", "brightness");
        Map<String, Object> brightnessMap2 = new HashMap<>();
        brightnessMap2.put("PropertyValue", brightness);
        mReaderSettingsInfoDao.updateSomeColumnsOfARow(brightnessMap1, brightnessMap2);
    }

    /**
     * Rebuilds ViewerSettings from the user's rows. Unknown property names are ignored, numbers
     * are parsed with Integer.parseInt, and missing numeric or colour rows leave 0 or null.
     */
    private ViewerSettings getSettings() {
        ViewerSettings.SyntheticSpreadMode ssm;
        ViewerSettings.ScrollMode sm;
        int fontSize = 0;
        int columnGap = 0;
        String bckColor = null;
        String foreColor = null;
        int brightness = 0;
        String spreadMode = null;
        String scrollMode = null;

        List<ReaderSettingsInfo> settings = null;
        try {
            settings = mReaderSettingsInfoDao.query("UserID", GlobalValues.UserName);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        for (ReaderSettingsInfo r:settings) {
            switch (r.getPropertyName()) {
                case "syntheticSpreadMode":
                    spreadMode = r.getPropertyValue();
                    break;
                case "scrollMode":
                    scrollMode = r.getPropertyValue();
                    break;
                case "fontSize":
                    fontSize = Integer.parseInt(r.getPropertyValue());
                    break;
                case "columnGap":
                    columnGap = Integer.parseInt(r.getPropertyValue());
                    break;
                case "bckColor":
                    bckColor = r.getPropertyValue();
                    break;
                case "foreColor":
                    foreColor = r.getPropertyValue();
                    break;
                case "brightness":
                    brightness = Integer.parseInt(r.getPropertyValue());
                    break;
            }
        }



        // Any spread value other than the AUTO and DOUBLE names gives SINGLE, and any scroll value
        // other than AUTO and DOCUMENT gives CONTINUOUS.
        if (spreadMode.equals("ViewerSettings.SyntheticSpreadMode.AUTO")) {
            ssm = ViewerSettings.SyntheticSpreadMode.AUTO;
        } else if (spreadMode.equals("ViewerSettings.SyntheticSpreadMode.DOUBLE")) {
            ssm = ViewerSettings.SyntheticSpreadMode.DOUBLE;
        } else {
            ssm = ViewerSettings.SyntheticSpreadMode.SINGLE;
        }

        if (scrollMode.equals("ViewerSettings.ScrollMode.AUTO")) {
            sm = ViewerSettings.ScrollMode.AUTO;
        } else if (scrollMode.equals("ViewerSettings.ScrollMode.DOCUMENT")) {
            sm = ViewerSettings.ScrollMode.DOCUMENT;
        } else {
            sm = ViewerSettings.ScrollMode.CONTINUOUS;
        }

        return new ViewerSettings(ssm, sm, fontSize, columnGap, bckColor, foreColor, brightness);
    }

    /**
     * Logs gestures and turns pages on horizontal flings; the tap, press and scroll callbacks only
     * log.
     */
    public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.d("onSingleTapUp", e.toString());

            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            Log.d("onShowPress", e.toString());
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.d("onLongPress", e.toString());
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
            Log.d("onScroll", e1.toString());
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            Log.d("onDownd", e.toString());
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
            Log.d("d", e1.toString());
            Log.d("e2", e2.toString());
            WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getWidth();
            // A leftward swipe calls openPageRight and a rightward one calls openPageLeft, each
            // followed by the same mLastPageUrl update as the page buttons; false is returned in
            // every case.
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

                mReadiumJSApi.openPageRight();
                mLastPageUrl = mPageUrl;

            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

                mReadiumJSApi.openPageLeft();
                mLastPageUrl = mPageUrl;
            }
            return false;


        }
    }
}
