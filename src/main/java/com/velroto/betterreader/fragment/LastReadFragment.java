package com.velroto.betterreader.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.MainActivity;
import com.velroto.betterreader.entity.CloudBookmark;
import com.velroto.betterreader.sqlite.BaseDao;
import com.velroto.betterreader.sqlite.BaseDaoImpl;
import com.velroto.betterreader.sqlite.Bookmarks;
import com.velroto.betterreader.sqlite.ReaderSettingsInfo;
import com.velroto.betterreader.sqlite.UserReadInfo;
import com.velroto.betterreader.utils.GsonHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.sql.Date;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.readium.sdk.android.Container;
import org.readium.sdk.android.EPub3;
import org.readium.sdk.android.ManifestItem;
import org.readium.sdk.android.SpineItem;
import org.readium.sdk.android.launcher.BookmarkListAdapter;
import org.readium.sdk.android.launcher.ViewerSettingsDialog;
import org.readium.sdk.android.launcher.model.OpenPageRequest;
import org.readium.sdk.android.launcher.model.Page;
import org.readium.sdk.android.launcher.model.PaginationInfo;
import org.readium.sdk.android.launcher.model.ReadiumJSApi;
import org.readium.sdk.android.launcher.model.ViewerSettings;
import org.readium.sdk.android.launcher.util.EpubServer;
import org.readium.sdk.android.launcher.util.HTMLUtil;

/**
 * Holds one open book for the lifetime of its view. The server and container created in
 * onCreateView must be released in onDestroyView, and fields such as mPackage, mReadiumJSApi and
 * mViewerSettings must be set before any WebView or JavaScript callback reads them.
 */
@SuppressLint("NewApi")
public class LastReadFragment extends Fragment implements ViewerSettingsDialog.OnViewerSettingsChange, View.OnClickListener{


    private static final String TAG = "WebViewActivity";

    private static final String INJECT_EPUB_RSO_SCRIPT_1 = "" +
            "window.readium_set_epubReadingSystem = function (obj) {\n" +
            "window.navigator.epubReadingSystem = obj;\n" +
            "window.readium_set_epubReadingSystem = undefined;\n" +
            "var el1 = document.getElementById(\"readium_epubReadingSystem_inject1\");\n" +
            "if (el1 && el1.parentNode) { el1.parentNode.removeChild(el1); }\n" +
            "var el2 = document.getElementById(\"readium_epubReadingSystem_inject2\");\n" +
            "if (el2 && el2.parentNode) { el2.parentNode.removeChild(el2); }\n" +
            "};";
    /**
     * Runs in the top window when a document requests its inject2 script. It walks every frame
     * recursively and hands the top window's navigator.epubReadingSystem to each frame that still
     * has the one-shot setter. It returns a trace string made of frame URLs and markers, which
     * evaluateJavascript only logs.
     */
    private static final String INJECT_EPUB_RSO_SCRIPT_2 = "" +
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
     * Inline script that the preprocessor puts into every HTML head. It defines a setter that
     * installs the reading-system object and then deletes itself. The element ids let the setter
     * remove both injected script tags after its first call.
     */
    private static final String INJECT_HEAD_EPUB_RSO_1 = "" +
            "<script id=\"readium_epubReadingSystem_inject1\" type=\"text/javascript\">\n" +
            "//<![CDATA[\n" +
            "window.readium_set_epubReadingSystem = function (obj) {\n" +
            "window.navigator.epubReadingSystem = obj;\n" +
            "window.readium_set_epubReadingSystem = undefined;\n" +
            "var el1 = document.getElementById(\"readium_epubReadingSystem_inject1\");\n" +
            "if (el1 && el1.parentNode) { el1.parentNode.removeChild(el1); }\n" +
            "var el2 = document.getElementById(\"readium_epubReadingSystem_inject2\");\n" +
            "if (el2 && el2.parentNode) { el2.parentNode.removeChild(el2); }\n" +
            "};\n" +
            "//]]>\n</script>";
    /**
     * The %d is filled with mEpubRsoInjectCounter, so each processed document asks for a different
     * path, such as /1/readium_epubReadingSystem_inject.js. shouldInterceptRequest answers that
     * path with an empty script and, as a side effect, runs INJECT_EPUB_RSO_SCRIPT_2.
     */
    private static final String INJECT_HEAD_EPUB_RSO_2 = "" +
            "<script id=\"readium_epubReadingSystem_inject2\" type=\"text/javascript\" src=\"/%d/readium_epubReadingSystem_inject.js\"> </script>";
    /**
     * Added only to documents that contain a math element. The root-relative name is mapped to the
     * bundled MathJax asset by shouldInterceptRequest.
     */
    private static final String INJECT_HEAD_MATHJAX = "" +
            "<script type=\"text/javascript\" src=\"/readium_MathJax.js\"> </script>";

    // 阅读页与书同源（本机书服务器的地址，内容取自 assets）：页面不靠 file: 的跨源权限读书
    private static final String READER_SKELETON = "http://127.0.0.1:8080/readium-shared-js/reader.html";
    /**
     * Stripped by cleanResourceUrl, so an asset URL reduces to the same relative path that a
     * server URL would.
     */
    private static final String ASSET_PREFIX = "file:///android_asset/readium-shared-js/";

    /**
     * Asset paths served for the virtual names readium_MathJax.js and readium_Annotations.css,
     * which have no file in the book.
     */
    private static final String PAYLOAD_MATHJAX_ASSET = "reader-payloads/MathJax.js";
    private static final String PAYLOAD_ANNOTATIONS_CSS_ASSET = "reader-payloads/annotations.css";
    private Context mContext;
    private ReadiumJSApi mReadiumJSApi;
    private WebView mWebview;

    /**
     * Passed to EpubServer as its quiet flag.
     */
    private final boolean quiet = false;

    /**
     * Both DAOs are created in onCreateView before initReaderSettingsInfo and getSettings run, and
     * those two calls depend on them.
     */
    private BaseDao<Bookmarks, Integer> mBookMarksDao;
    private BaseDao<ReaderSettingsInfo, Integer> mReaderSettingsInfoDao;
    /**
     * Built in onCreateView from the pageUrl argument and consumed only when the page reports
     * onReaderInitialized.
     */
    private OpenPageRequest mOpenPageRequestData;

    private ListView mBookMarksListView;
    private TextView mPageInfo;

    /**
     * Default package of mContainer. It supplies base path, manifest items and spine items to URL
     * cleaning, MIME choice and pagination handling, so it must be set before the WebView starts
     * requesting resources.
     */
    private org.readium.sdk.android.Package mPackage;

    private ViewerSettings mViewerSettings;
    private EpubServer mServer;

    /**
     * URL-safe unique id of the package. It keys bookmark rows and the read record to this book.
     */
    private String mPackageGUID;
    /**
     * Both flags are written from EpubInterface callbacks on the JavaScript bridge thread, not the
     * UI thread.
     */
    private boolean mIsMoAvailable;
    private boolean mIsMoPlaying;
    private GestureDetector mGestureDetector;

    private Button addMarkButton;
    private Button viewerSettingsButton;
    private Button tagsButton;
    private Button back;
    private TextView bookName;
    private String mFromPage;
    /**
     * Kept in step with the reader by getNewPageUrl.
     */
    private String mPageUrl;

    /**
     * Read record for this session. The JavaScript callbacks update its from-page and page URL as
     * the reader navigates.
     */
    private UserReadInfo readInfo;
    private DrawerLayout mDrawerLayout;

    private long startTime;
    private long endTime;

    /**
     * Native book container opened in onCreateView. It must be passed to EPub3.closeBook exactly
     * once, which onDestroyView does.
     */
    private Container mContainer;
    private long mContainerId;
    /**
     * Fling thresholds, in pixels and pixels per second, that onFling uses to tell a page-turning
     * swipe from a smaller movement.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private Button leftButton;
    private Button rightButton;



    /**
     * Logs the custom views the WebView shows fullscreen and starts any embedded video found in
     * them, listening for the end of playback and for playback errors.
     */
    public class EpubWebChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            Log.d(TAG, "here in on ShowCustomView: " + view);
            super.onShowCustomView(view, callback);

            // Only a FrameLayout whose focused child is a VideoView is handled; any other custom
            // view is left as the superclass shows it.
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


        /**
         * Called when video playback completes (see MediaPlayer.OnCompletionListener)
         */
        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.d(TAG, "Video completed");
        }

        /**
         * Called when video playback fails (see MediaPlayer.OnErrorListener)
         */
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.e(TAG, "MediaPlayer onError: " + what + ", " + extra);
            // Returning false from MediaPlayer's error callback means the error is not marked
            // handled, so the completion listener above is called as well.
            return false;
        }
    }

    /**
     * Routes every resource the reader page requests. It serves virtual scripts and styles from
     * assets, maps file URLs of book items onto the local server, and leaves remote HTTP to the
     * WebView's default loading.
     */
    public final class EpubWebViewClient extends WebViewClient {

        private static final String HTTP = "http";
        private static final String UTF_8 = "utf-8";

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

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading: " + url);
            // False lets the WebView load every navigation itself, so links inside the book stay
            // in this WebView.
            return false;
        }

        /**
         * shouldInterceptRequest runs off the UI thread, but WebView calls must be made on it, so
         * the script is posted through the hosting activity.
         */
        private void evaluateJavascript(final String script) {

            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "WebView evaluateJavascript: " + script);

                    // On KitKat and later, evaluateJavascript returns the script's value, which is
                    // only logged. Older versions fall back to loadUrl, and the result is lost.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    {
                        Log.d(TAG, "WebView evaluateJavascript KitKat+ API");

                        mWebview.evaluateJavascript(script,
                                new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                        Log.d(TAG, "WebView evaluateJavascript RETURN: " + value);
                                    }
                                });
                    } else
                    {
                        Log.d(TAG, "WebView loadUrl() API");
                        // Older WebViews have no evaluateJavascript(), so run the script through a javascript: URL
                        mWebview.loadUrl("javascript:" +
                                "var exec = function(){\n" + script + "\n}; exec();");
                    }
                }
            });
        }

        /**
         * Tries the cases in order: a missing URL, remote HTTP, the three virtual payloads, reader
         * skeleton files, and finally book items. Each case that builds its own response returns
         * at once, and anything left falls through to the superclass.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            Log.d(TAG, "-------- shouldInterceptRequest: " + url);

            WebResourceResponse response;

            // An empty body answers the request so the page receives a response instead of a
            // failed load.
            if (url == null || url == "undefined") {
                Log.e(TAG, "NULL URL RESPONSE: " + url);
                response = new WebResourceResponse(null, UTF_8, new ByteArrayInputStream(
                        "".getBytes()));
                return response;
            }

            // Must match the host and port that EpubServer binds to in onCreateView and the prefix
            // that cleanResourceUrl strips.
            final String localHttpUrlPrefix = "http://127.0.0.1:8080";

            boolean isLocalHttp = url.startsWith(localHttpUrlPrefix);

            // Any http or https URL not on the local server is returned to the superclass, whose
            // default result leaves the WebView to fetch it normally.
            if (url.startsWith(HTTP) && !isLocalHttp) {
                Log.d(TAG, "HTTP (NOT LOCAL): " + url);

                response = super.shouldInterceptRequest(view, url);
                return response;
            }

            String cleanedUrl = cleanResourceUrl(url, false);

            Log.d(TAG, url + " => " + cleanedUrl);

            // ?readium_epubReadingSystem_inject.js
            if (cleanedUrl.matches("\\/?\\d*\\/readium_epubReadingSystem_inject.js")) {
                Log.d(TAG, "navigator.epubReadingSystem inject ...");
                evaluateJavascript(
                        INJECT_EPUB_RSO_SCRIPT_2
                );

                response = new WebResourceResponse("text/javascript", UTF_8, new ByteArrayInputStream(
                        "(function(){})()".getBytes()));
                return response;
            }
            // ?readium_MathJax.js
            else if (cleanedUrl.matches("\\/?readium_MathJax.js")) {
                Log.d(TAG, "MathJax.js inject ...");
                try {
                    InputStream is = mContext.getAssets().open(PAYLOAD_MATHJAX_ASSET);

                    response = new WebResourceResponse("text/javascript", UTF_8, is);
                    return response;

                }
                catch (IOException e)
                {
                    Log.e(TAG, "MathJax.js asset fail!");

                    response = new WebResourceResponse(null, UTF_8, new ByteArrayInputStream(
                            "".getBytes()));
                    return response;
                }
            }
            // ?readium_Annotations.css
            else if (cleanedUrl.matches("\\/?readium_Annotations.css")) {
                Log.d(TAG, "annotations.css inject ...");
                try {

                    InputStream is = mContext.getAssets().open(PAYLOAD_ANNOTATIONS_CSS_ASSET);

                    response = new WebResourceResponse("text/css", UTF_8, is);
                    return response;
                }
                catch (IOException e)
                {
                    Log.e(TAG, "annotations.css asset fail!");

                    response = new WebResourceResponse(null, UTF_8, new ByteArrayInputStream(
                            "".getBytes()));
                    return response;
                }
            }
            // readium-shared-js/reader.html
            else if (cleanedUrl.startsWith("readium-shared-js/")) {
                try {
                    String ext = cleanedUrl.substring(cleanedUrl.lastIndexOf('.') + 1);
                    response = new WebResourceResponse(EpubServer.MIME_TYPES.get(ext), UTF_8, mContext.getAssets().open(cleanedUrl));
                    return response;
                }
                catch (IOException e)
                {
                    response = new WebResourceResponse(null, UTF_8, new ByteArrayInputStream(
                            "".getBytes()));
                    return response;
                }
            }

            // The file extension is lowercased before lookup, so OEBPS/img/Cover.JPG looks up
            // "jpg". A path without a dot, or an unknown extension, falls back to
            // application/octet-stream.
            int dot = cleanedUrl.lastIndexOf('.');
            String mime = null;
            if (dot >= 0) {
                mime = EpubServer.MIME_TYPES.get(cleanedUrl.substring(dot + 1).toLowerCase());
            }
            if (mime == null) {
                mime = "application/octet-stream";
            }
            // If the manifest lists the path and gives it a non-empty media type, that type
            // replaces the extension-based one. The two literals in the condition are there to
            // keep XHTML and XML from being replaced.
            ManifestItem item = mPackage.getManifestItem(cleanedUrl);
            String mediaType = null;
            if (item != null) {
                mediaType = item.getMediaType();
            }
            if (mime != "application/xhtml+xml" && mime != "application/xml" && mediaType != null &&
                    mediaType.length() > 0) {
                mime = mediaType;
            }

            // Only file: URLs reach the redirect. A file URL that names no manifest item is logged
            // and handed to the default loader.
            if (url.startsWith("file:"))
            {
                if (item == null) {
                    Log.e(TAG, "NO MANIFEST ITEM ... " + url);
                    return super.shouldInterceptRequest(view, url);
                }

                // Turn the file URL into a request to the local EPUB server
                String cleanedUrlWithQueryFragment = cleanResourceUrl(url, true);

                String httpUrl = "http://127.0.0.1:8080/" + cleanedUrlWithQueryFragment;
                    
                Log.e(TAG, "FILE to HTTP REDIRECT: " + httpUrl);

                try
                {
                    URL urlObj = new URL(httpUrl);
                    // Caching is switched off on the connection. HTML and XHTML requests also
                    // carry an Accept-Ranges: none header.
                    URLConnection c = urlObj.openConnection();
                    c.setUseCaches(false);
                    if (mime == "application/xhtml+xml" || mime == "text/html") {
                    c.setRequestProperty("Accept-Ranges", "none");
                    }
                    InputStream is = c.getInputStream();
                    // The encoding is left null, so the WebView picks up the charset from the
                    // stream itself.
                    response = new WebResourceResponse(mime, null, is);
                    return response;
                }
                catch (Exception ex)
                {
                    // After a failed fetch the method falls through to the default handling below
                    // rather than returning an empty body.
                    Log.e(TAG, "FAIL: "+ httpUrl + " -- " + ex.getMessage(), ex);
                }
            }

            Log.d(TAG, "RESOURCE FETCH ... " + url);

            response = super.shouldInterceptRequest(view, url);
            return response;
        }
    }

    /**
     * The preprocessor is built here because the field is final; onCreateView later hands it to
     * EpubServer, which applies it to documents before sending them.
     */
    public LastReadFragment()
    {
        mDataPreProcessor = new EpubServer.DataPreProcessor() {

            @Override
            public byte[] handle(byte[] data, String mime, String baseUrl, ManifestItem manifestItem) {

                byte[] result = null;

                // Only HTML and XHTML are rewritten. Every other type returns null from handle.
                if (mime == "text/html" || mime == "application/xhtml+xml") {

                    Log.d(TAG, "PRE-PROCESSED HTML: " + baseUrl);

                    String content = new String(data, Charset.forName("UTF-8"));
                    String newContent = content;

                    // Pre-increment means the first processed document gets /1/..., the second
                    // /2/..., and so on, because the shared counter grows with every document the
                    // server preprocesses.
                    String injection = INJECT_HEAD_EPUB_RSO_1 + String.format(INJECT_HEAD_EPUB_RSO_2, ++mEpubRsoInjectCounter);

                    // MathJax is injected only when the text contains a "<math" or "<m:math"
                    // element start, so documents without math don't load it.
                    if (newContent.contains("<math") || newContent.contains("<m:math")) {

                        injection += INJECT_HEAD_MATHJAX;
                    }

                    newContent = HTMLUtil.htmlByInjectingIntoHead(newContent, injection);

                    // String.getBytes uses the platform charset, which is UTF-8 on Android,
                    // matching the UTF-8 decode above.
                    result = newContent.getBytes();
                }

                return result;
            }
        };
    }

    private final EpubServer.DataPreProcessor mDataPreProcessor;

    private int mEpubRsoInjectCounter = 0;
    /**
     * Set by the drawer listener and read by the touch listener to decide whether touches drive
     * page turns.
     */
    private boolean isDrawOpen = false;


    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View newsLayout = inflater.inflate(R.layout.activity_web_view, container, false);
        mContext = getActivity();
        mWebview = (WebView) newsLayout.findViewById(R.id.webview);
        mPageInfo = (TextView) newsLayout.findViewById(R.id.page_info);


        initWebView();

        mBookMarksDao = new BaseDaoImpl<>(mContext, Bookmarks.class);
        mReaderSettingsInfoDao = new BaseDaoImpl<>(mContext, ReaderSettingsInfo.class);


        // WebView remote debugging is turned on only when the app is built debuggable and the
        // system is KitKat or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            int flags = mContext.getApplicationInfo().flags;
            if ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0){
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        String bookName = getArguments().get("bookname").toString();

        final String pageURL = getArguments().get("pageUrl").toString();


        getArguments().get("fromPage").toString();

        // The book is looked up by file name under an "epubtest" folder on external storage;
        // bookname "a.epub" resolves to <external storage>/epubtest/a.epub.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "epubtest" + "/" +bookName;

        mContainer = EPub3.openBook(path);

        // The native pointer identifies this container. mPackage and mPackageGUID must be set
        // here, before the server or the WebView client uses them.
        mContainerId = mContainer.getNativePtr();
        mPackage = mContainer.getDefaultPackage();


        mPackageGUID = mPackage.getUrlSafeUniqueID();


        // Root URL for the package's resources, matching the host and port the server binds to
        // below.
        String rootUrl = "http://127.0.0.1:8080/";
        mPackage.setRootUrls(rootUrl, null);

        // The URL must match the webserver's root href format (for caching of resources to work properly)
            mOpenPageRequestData = OpenPageRequest.fromContentUrl(pageURL,"toc.ncx");


        // The server uses the same package and the HTML preprocessor. The port is 8080 on
        // loopback, so a second server instance can't bind until onDestroyView stops this one.
        mServer = new EpubServer("127.0.0.1", 8080,mPackage, quiet, mDataPreProcessor);
        mServer.startServer();
        // The skeleton URL is on the local prefix, so shouldInterceptRequest serves it from assets
        // through the readium-shared-js branch.
        mWebview.loadUrl(READER_SKELETON);

        // ReadiumJSApi builds each reader command as a string, and this loader runs it through
        // loadUrl on the WebView.
        mReadiumJSApi = new ReadiumJSApi(new ReadiumJSApi.JSLoader() {
            @Override
            public void loadJS(String js) {

                mWebview.loadUrl(js);
            }
        });

        // Defaults are seeded first because getSettings expects the spread-mode and scroll-mode
        // rows to exist.
        initReaderSettingsInfo();
        updateSettings(getSettings());


        // The field bookName shadows the local String of the same name, so "this." is required
        // here.
        this.bookName = (TextView) newsLayout.findViewById(R.id.bookName2);
        this.bookName.setText(mContainer.getName());
        addMarkButton = (Button) newsLayout.findViewById(R.id.addMarkButton);
        // bookmarkCurrentPage asks the reader for the current location, and the reader replies
        // through EpubInterface.getBookmarkData.
        addMarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mReadiumJSApi.bookmarkCurrentPage();
            }
        });

        viewerSettingsButton = (Button) newsLayout.findViewById(R.id.viewerSettingButton);
        viewerSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettings();
            }
        });

        mBookMarksListView = (ListView) newsLayout.findViewById(R.id.bookmarks);

        tagsButton = (Button) newsLayout.findViewById(R.id.tagsButton);
        tagsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 本地书签行转成列表所用的 CloudBookmark（字段同名）
                Gson gson = GsonHelper.getInstance();
                // Each call rereads the bookmarks from the database, so the list shows rows added
                // since the drawer was last opened.
                setListViewContent(mBookMarksListView, gson.<List<CloudBookmark>>fromJson(
                        gson.toJson(initBookMarks(GlobalValues.UserID + "", mPackageGUID)),
                        new TypeToken<List<CloudBookmark>>() {}.getType()));
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        });


        // The drawer is looked up after the tags button listener is set, but that listener only
        // runs later on click, when mDrawerLayout is already assigned.
        mDrawerLayout = (DrawerLayout) newsLayout.findViewById(R.id.webViewDrawerLayout);
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                isDrawOpen = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                isDrawOpen = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        // The read record starts at zero seconds with the current time. Its from-page and page URL
        // are updated later by the getOldPageUrl and getNewPageUrl callbacks.
        Date date = new Date(System.currentTimeMillis());
        readInfo = new UserReadInfo();
        readInfo.setBookGUID(mPackageGUID);
        readInfo.setFromPage(mFromPage);
        readInfo.setPageUrl(mPageUrl);
        readInfo.setReadSecond(0);
        readInfo.setReadTime(date);
        readInfo.setUserID(GlobalValues.UserID + "");

        // Both page buttons share the fragment's onClick, which tells them apart by view id.
        leftButton = (Button) newsLayout.findViewById(R.id.left);
        leftButton.setOnClickListener(this);
        rightButton = (Button) newsLayout.findViewById(R.id.right);
        rightButton.setOnClickListener(this);

        // While the drawer is closed, each touch goes to the gesture detector for swipe paging and
        // to the WebView, and the drawer is locked closed so a swipe turns the page instead of
        // pulling it open. Once open, the drawer is unlocked so it can be dragged shut.
        MainActivity.MyTouchListener mTouchListener = new MainActivity.MyTouchListener(){

            @Override
            public void onTouchEvent(MotionEvent event) {
                if(!isDrawOpen)
                {

                    mGestureDetector.onTouchEvent(event);
                    mWebview.onTouchEvent(event);
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                }
                else
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }


        };
        ((MainActivity)getActivity()).registerMyTouchListener(mTouchListener);
        return newsLayout;
    }

    /**
     * Releases what onCreateView acquired. Stopping the server frees port 8080 so the next view of
     * this fragment can bind it again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mServer.stop();// 关闭 onCreateView 启动的本地服务器，释放 8080 端口
        EPub3.closeBook(mContainer);// 关闭 onCreateView 打开的书
    }



    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    private void initWebView() {


        // Created here because the touch listener registered in onCreateView calls it for every
        // event while the drawer is closed.
        mGestureDetector = new GestureDetector(mContext, new MyGestureListener());




        // JavaScript is needed for the reader itself and for the javascript: URLs that
        // ReadiumJSApi loads.
        mWebview.getSettings().setJavaScriptEnabled(true);

        mWebview.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebview.getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            // Both file-URL access switches exist only from Jelly Bean on, so older versions keep
            // their defaults.
            mWebview.getSettings().setAllowUniversalAccessFromFileURLs(false);
            mWebview.getSettings().setAllowFileAccessFromFileURLs(false);
        }

        mWebview.setWebViewClient(new EpubWebViewClient());
        mWebview.setWebChromeClient(new EpubWebChromeClient());

        // Page scripts reach EpubInterface under the name "LauncherUI". Only its
        // @JavascriptInterface methods are exposed.
        mWebview.addJavascriptInterface(new EpubInterface(), "LauncherUI");
    }

    private String cleanResourceUrl(String url, boolean preserveQueryAndFragment)
    {
        String relativePath = url;
        final String localHttpUrlPrefix = "http://127.0.0.1:8080";

        if (relativePath.startsWith(localHttpUrlPrefix))
        {
            relativePath = relativePath.replaceFirst(localHttpUrlPrefix, "");
        }
        else if (relativePath.startsWith(ASSET_PREFIX))
        {
            relativePath = relativePath.replaceFirst(ASSET_PREFIX, "");
        }
        else
        {
            relativePath = relativePath.replaceFirst("file://", "");
        }

        String basePath = mPackage.getBasePath();
        if (basePath.charAt(0) != '/') {
            basePath = '/' + basePath;
        }
        if (relativePath.charAt(0) != '/') {
            relativePath = '/' + relativePath;
        }
        // The base path is removed only when it is a leading prefix; paths outside the package
        // base are kept whole.
        if (relativePath.startsWith(basePath)) {
            relativePath = relativePath.replaceFirst(basePath, "");
        }
        if (relativePath.charAt(0) == '/') {
            relativePath = relativePath.substring(1);
        }

        if (!preserveQueryAndFragment)
        {
            // The query is cut before the fragment is looked for, so "a.html?q#f" ends as
            // "a.html".
            final int queryEndIndex = relativePath.indexOf('?');
            if (queryEndIndex >= 0)
            {
                relativePath = relativePath.substring(0, queryEndIndex);
            }

            final int fragmentStartIndex = relativePath.indexOf('#');
            if (fragmentStartIndex >= 0)
            {
                relativePath = relativePath.substring(0, fragmentStartIndex);
            }
        }

        return relativePath;
    }

    /**
     * Makes sure the current user has one row for each of the seven viewer properties. Each row is
     * saved with its default only if a query on UserID and PropertyName finds none, so existing
     * choices are never overwritten.
     */
    private void initReaderSettingsInfo() {
        Map<String,Object> syntheticSpreadModeArgs = new HashMap<>();
        syntheticSpreadModeArgs.put("UserID",GlobalValues.UserID);
        syntheticSpreadModeArgs.put("PropertyName","syntheticSpreadMode");

        ReaderSettingsInfo syntheticSpreadModeInfo = new ReaderSettingsInfo();
        syntheticSpreadModeInfo.setUserID(GlobalValues.UserID+"");
        syntheticSpreadModeInfo.setPropertyName("syntheticSpreadMode");
        // Spread and scroll modes are stored as these exact strings, which getSettings compares
        // against and updateSettingsDatabase writes back.
        syntheticSpreadModeInfo.setPropertyValue("ViewerSettings.SyntheticSpreadMode.AUTO");

        Map<String,Object> scrollModeArgs = new HashMap<>();
        scrollModeArgs.put("UserID",GlobalValues.UserID);
        scrollModeArgs.put("PropertyName","scrollMode");

        ReaderSettingsInfo scrollModeInfo = new ReaderSettingsInfo();
        scrollModeInfo.setUserID(GlobalValues.UserID+"");
        scrollModeInfo.setPropertyName("scrollMode");
        scrollModeInfo.setPropertyValue("ViewerSettings.ScrollMode.AUTO");

        Map<String,Object> fontSizeArgs = new HashMap<>();
        fontSizeArgs.put("UserID",GlobalValues.UserID);
        fontSizeArgs.put("PropertyName","fontSize");

        ReaderSettingsInfo fontSizeInfo = new ReaderSettingsInfo();
        fontSizeInfo.setUserID(GlobalValues.UserID+"");
        fontSizeInfo.setPropertyName("fontSize");
        fontSizeInfo.setPropertyValue("100");


        Map<String,Object> columnGapArgs = new HashMap<>();
        columnGapArgs.put("UserID",GlobalValues.UserID);
        columnGapArgs.put("PropertyName","columnGap");

        ReaderSettingsInfo columnGapInfo = new ReaderSettingsInfo();
        columnGapInfo.setUserID(GlobalValues.UserID+"");
        columnGapInfo.setPropertyName("columnGap");
        columnGapInfo.setPropertyValue("20");

        Map<String,Object> bckColorArgs = new HashMap<>();
        bckColorArgs.put("UserID",GlobalValues.UserID);
        bckColorArgs.put("PropertyName","bckColor");

        ReaderSettingsInfo bckColorInfo = new ReaderSettingsInfo();
        bckColorInfo.setUserID(GlobalValues.UserID+"");
        bckColorInfo.setPropertyName("bckColor");
        bckColorInfo.setPropertyValue("#FFFFFF");

        Map<String,Object> foreColorArgs = new HashMap<>();
        foreColorArgs.put("UserID",GlobalValues.UserID);
        foreColorArgs.put("PropertyName","foreColor");

        ReaderSettingsInfo foreColorInfo = new ReaderSettingsInfo();
        foreColorInfo.setUserID(GlobalValues.UserID+"");
        foreColorInfo.setPropertyName("foreColor");
        foreColorInfo.setPropertyValue("#000000");

        Map<String,Object> brightnessArgs = new HashMap<>();
        brightnessArgs.put("UserID",GlobalValues.UserID);
        brightnessArgs.put("PropertyName","brightness");

        ReaderSettingsInfo brightnessInfo = new ReaderSettingsInfo();
        brightnessInfo.setUserID(GlobalValues.UserID+"");
        brightnessInfo.setPropertyName("brightness");
        brightnessInfo.setPropertyValue("150");



        // The checks share one try, so an SQLException on any property skips seeding of the ones
        // after it.
        try {
            if(mReaderSettingsInfoDao.query(syntheticSpreadModeArgs).size()==0)
            {
                mReaderSettingsInfoDao.save(syntheticSpreadModeInfo);
            }
            if(mReaderSettingsInfoDao.query(scrollModeArgs).size()==0)
            {
                mReaderSettingsInfoDao.save(scrollModeInfo);
            }
            if(mReaderSettingsInfoDao.query(fontSizeArgs).size()==0)
            {
                mReaderSettingsInfoDao.save(fontSizeInfo);
            }
            if(mReaderSettingsInfoDao.query(columnGapArgs).size()==0)
            {
                mReaderSettingsInfoDao.save(columnGapInfo);
            }
            if(mReaderSettingsInfoDao.query(bckColorArgs).size()==0)
            {
                mReaderSettingsInfoDao.save(bckColorInfo);
            }
            if(mReaderSettingsInfoDao.query(foreColorArgs).size()==0)
            {
                mReaderSettingsInfoDao.save(foreColorInfo);
            }
            if(mReaderSettingsInfoDao.query(brightnessArgs).size()==0)
            {
                mReaderSettingsInfoDao.save(brightnessInfo);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }



    }

    /**
     * Builds a ViewerSettings from the user's property rows. Numeric properties are parsed as
     * ints, and a property with no row keeps 0 or null. The spread-mode and scroll-mode rows must
     * exist, which initReaderSettingsInfo ensures.
     */
    private ViewerSettings getSettings()
    {
        List<ReaderSettingsInfo> SettingsInfoList = null;
        try {
            SettingsInfoList = mReaderSettingsInfoDao.query("UserID",
                    ""+ GlobalValues.UserID);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        int fontSize = 0;
        int columnGap = 0;
        int brightness = 0;
        String syntheticSpreadModeString = null;
        String scrollModeString = null;
        String bckColor = null;
        String foreColor = null;
        for (ReaderSettingsInfo r : SettingsInfoList)
        {
            // Unknown property names fall through the switch and are ignored. Row order doesn't
            // matter, but a duplicate name leaves the last one read.
            switch (r.getPropertyName())
            {
                case "columnGap":

                    columnGap=Integer.parseInt(r.getPropertyValue());
                    break;

                case "bckColor":
                    bckColor = r.getPropertyValue();
                    break;

                case "scrollMode":

                    scrollModeString = r.getPropertyValue();

                    break;

                case "fontSize":

                    fontSize=Integer.parseInt(r.getPropertyValue());

                    break;
                case "brightness":

                    brightness=Integer.parseInt(r.getPropertyValue());

                    break;
                case "foreColor":
                    foreColor = r.getPropertyValue();
                    break;
                case "syntheticSpreadMode":

                    syntheticSpreadModeString = r.getPropertyValue();

                    break;
            }
        }
        ViewerSettings.SyntheticSpreadMode syntheticSpreadMode;
        // Any stored value other than AUTO or DOUBLE becomes SINGLE.
        if(syntheticSpreadModeString.equals("ViewerSettings.SyntheticSpreadMode.AUTO"))
        {
            syntheticSpreadMode = ViewerSettings.SyntheticSpreadMode.AUTO;
        }else if (syntheticSpreadModeString.equals("ViewerSettings.SyntheticSpreadMode.DOUBLE")){
            syntheticSpreadMode = ViewerSettings.SyntheticSpreadMode.DOUBLE;
        }else {
            syntheticSpreadMode = ViewerSettings.SyntheticSpreadMode.SINGLE;
        }

        ViewerSettings.ScrollMode scrollMode;
        // Any stored value other than AUTO or DOUBLE becomes CONTINUOUS.
        if (scrollModeString.equals("ViewerSettings.ScrollMode.AUTO"))
        {
            scrollMode = ViewerSettings.ScrollMode.AUTO;
        }else if (scrollModeString.equals("ViewerSettings.ScrollMode.DOCUMENT")){
            scrollMode = ViewerSettings.ScrollMode.DOCUMENT;
        }else {
            scrollMode = ViewerSettings.ScrollMode.CONTINUOUS;
        }
        return new ViewerSettings(
                syntheticSpreadMode,
                scrollMode,
                fontSize,
                columnGap,
                bckColor,
                foreColor,
                brightness);
    }


    /**
     * Stores the settings for later openBook calls, sends them to the reader, and maps brightness
     * onto the activity window. A value of -1 hands brightness back to the system; 0 or less
     * becomes 1; the default 150 gives 150/255 ≈ 0.59.
     */
    private void updateSettings(ViewerSettings viewerSettings) {
        mViewerSettings = viewerSettings;
        mReadiumJSApi.updateSettings(viewerSettings);
        Window window = ((Activity) mContext).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int brightness = viewerSettings.getBrightness();
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            lp.screenBrightness = (brightness <= 0 ? 1 : brightness) / 255.0f;

        }
        window.setAttributes(lp);
    }

    /**
     * The dialog gets this fragment as its listener, so confirming it ends in
     * onViewerSettingsChange.
     */
    private void showSettings() {
        FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        ViewerSettingsDialog viewerSettingsDialog = new ViewerSettingsDialog(this, mViewerSettings);
        viewerSettingsDialog.show(fm, "dialog");
        fragmentTransaction.commit();
    }

    /**
     * Tapping an item reopens the book at the bookmark's page with the current settings. A long
     * press asks for confirmation and then deletes the row by id, removes the item from this same
     * list, and refreshes the adapter.
     */
    private void setListViewContent(final ListView listView, final List<CloudBookmark> bookmarks) {
        final BookmarkListAdapter bookListAdapter = new BookmarkListAdapter(mContext, bookmarks);
        listView.setAdapter(bookListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long l) {
                CloudBookmark bookmark = bookmarks.get(position);
                // The stored page URL is turned back into an open request with the same "toc.ncx"
                // argument used for the initial page.
                OpenPageRequest openPageRequest = OpenPageRequest.fromContentUrl(bookmark.getPageUrl(), "toc.ncx");
                mReadiumJSApi.openBook(mPackage, mViewerSettings, openPageRequest);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position,
                                           long id) {
                new AlertDialog.Builder(mContext)
                        .setTitle(R.string.bookmarks)
                        .setMessage(R.string.delete_bookmark)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try
                                {
                                    // The position was captured when the item was long-pressed;
                                    // the list is not changed while the dialog is open, so it
                                    // still points at the same bookmark.
                                    mBookMarksDao.deleteById(bookmarks.get(position).getId());
                                }
                                catch (SQLException e) {
                                    e.printStackTrace();
                                }

                                // The adapter was built on this list, so removing the item and
                                // notifying is enough to redraw without another query.
                                bookmarks.remove(position);
                                bookListAdapter.notifyDataSetChanged();
                            }
                        })
                        .show();
                return true;
            }
        });
    }

    /**
     * Returns every bookmark row for the given user and book id. If the query throws SQLException,
     * the result is null.
     */
    private List<Bookmarks> initBookMarks(String userNo , String bookId) {

        Map<String,Object> args=new HashMap<String,Object>();
        args.put("userId",userNo);
        args.put("bookGuid",bookId);

        List<Bookmarks> list = null;
        try {
            list = mBookMarksDao.query(args);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Settings are applied to the reader and window first, then persisted, so a database failure
     * is only logged and doesn't undo what the user sees.
     */
    @Override
    public void onViewerSettingsChange(ViewerSettings viewerSettings) {
        updateSettings(viewerSettings);


        try {
            updateSettingsDatabase(viewerSettings);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each viewer property back into its row, keyed by UserID and PropertyName. Enum values
     * are stored as the same strings getSettings parses, and numbers as their decimal text except
     * brightness, which is passed as an Integer. Only rows that already exist are updated, which
     * initReaderSettingsInfo ensures.
     */
    private void updateSettingsDatabase(ViewerSettings vs) throws SQLException {
        int fontSize = vs.getFontSize();
        int columnGap = vs.getColumnGap();
        String bckColore = vs.getBckColor();
        String foreColore = vs.getForeColor();
        int brightness = vs.getBrightness();

        String syntheticSpreadMode;
        if(vs.getSyntheticSpreadMode() == ViewerSettings.SyntheticSpreadMode.AUTO)
        {
            syntheticSpreadMode = "ViewerSettings.SyntheticSpreadMode.AUTO";
        }else if (vs.getSyntheticSpreadMode() == ViewerSettings.SyntheticSpreadMode.DOUBLE){
            syntheticSpreadMode = "ViewerSettings.SyntheticSpreadMode.DOUBLE";
        }else {

            syntheticSpreadMode = "ViewerSettings.SyntheticSpreadMode.SINGLE";
        }


        String scrollModeString;
        if (vs.getScrollMode() == ViewerSettings.ScrollMode.AUTO)
        {
            scrollModeString = "ViewerSettings.ScrollMode.AUTO";
        }else if (vs.getScrollMode() == ViewerSettings.ScrollMode.DOCUMENT){
            scrollModeString = "ViewerSettings.ScrollMode.DOCUMENT";
        }else {
            scrollModeString = "ViewerSettings.ScrollMode.CONTINUOUS";
        }





        // For example, DOUBLE spread mode writes "ViewerSettings.SyntheticSpreadMode.DOUBLE" into
        // the syntheticSpreadMode row of the current user.
        Map<String,Object> spreadModeArgs = new HashMap<>();
        spreadModeArgs.put("UserID",GlobalValues.UserID);
        spreadModeArgs.put("PropertyName","syntheticSpreadMode");


        Map<String,Object> spreadModeParam = new HashMap<>();
        spreadModeParam.put("PropertyValue", syntheticSpreadMode);

        mReaderSettingsInfoDao.updateSomeColumnsOfARow(spreadModeArgs, spreadModeParam);

        Map<String,Object> scrollModeArgs = new HashMap<>();
        scrollModeArgs.put("UserID",GlobalValues.UserID);
        scrollModeArgs.put("PropertyName","scrollMode");

        Map<String,Object> scrollModeParam = new HashMap<>();
        scrollModeParam.put("PropertyValue", scrollModeString);

        mReaderSettingsInfoDao.updateSomeColumnsOfARow(scrollModeArgs, scrollModeParam);

        Map<String,Object> fontSizeArgs = new HashMap<>();
        fontSizeArgs.put("UserID",GlobalValues.UserID);
        fontSizeArgs.put("PropertyName","fontSize");

        Map<String,Object> fontSizeParam = new HashMap<>();
        fontSizeParam.put("PropertyValue", Integer.toString(fontSize));

        mReaderSettingsInfoDao.updateSomeColumnsOfARow(fontSizeArgs, fontSizeParam);

        Map<String,Object> columnGapArgs = new HashMap<>();
        columnGapArgs.put("UserID",GlobalValues.UserID);
        columnGapArgs.put("PropertyName","columnGap");

        Map<String,Object> columnGapParam = new HashMap<>();
        columnGapParam.put("PropertyValue", Integer.toString(columnGap));

        mReaderSettingsInfoDao.updateSomeColumnsOfARow(columnGapArgs, columnGapParam);

        Map<String,Object> bckColorArgs = new HashMap<>();
        bckColorArgs.put("UserID",GlobalValues.UserID);
        bckColorArgs.put("PropertyName","bckColor");

        Map<String,Object> bckColorParam = new HashMap<>();
        bckColorParam.put("PropertyValue", bckColore);

        mReaderSettingsInfoDao.updateSomeColumnsOfARow(bckColorArgs, bckColorParam);

        Map<String,Object> foreColorArgs = new HashMap<>();
        foreColorArgs.put("UserID",GlobalValues.UserID);
        foreColorArgs.put("PropertyName","foreColor");

        Map<String,Object> foreColorParam = new HashMap<>();
        foreColorParam.put("PropertyValue", foreColore);

        mReaderSettingsInfoDao.updateSomeColumnsOfARow(foreColorArgs, foreColorParam);

        Map<String,Object> brightnessArgs = new HashMap<>();
        brightnessArgs.put("UserID",GlobalValues.UserID);
        brightnessArgs.put("PropertyName","brightness");

        Map<String,Object> brightnessParam = new HashMap<>();
        brightnessParam.put("PropertyValue", brightness);

        mReaderSettingsInfoDao.updateSomeColumnsOfARow(brightnessArgs, brightnessParam);
    }





    /**
     * Methods the reader page calls through the "LauncherUI" bridge. They run on the bridge
     * thread, so anything that touches views, dialogs or mReadiumJSApi is posted to the UI thread.
     */
    public class EpubInterface {

        /**
         * Callback is invoked when pagination position is changed
         *
         * @param currentPagesInfo JSON info about the pagination context, including the open pages
         */
        @JavascriptInterface
        public void onPaginationChanged(String currentPagesInfo)
        {
            Log.d(TAG, "onPaginationChanged: " + currentPagesInfo);
            try {
                // Only the first open page is shown. Its zero-based index is made one-based, so
                // index 0 of 12 is reported as page 1 of 12; an empty list changes nothing.
                PaginationInfo paginationInfo = PaginationInfo.fromJson(currentPagesInfo);
                final List<Page> openPages = paginationInfo.getOpenPages();

                if (!openPages.isEmpty()) {
                    final Page page = openPages.get(0);

                    ((Activity)mContext).runOnUiThread(new Runnable() {

                        @Override
                        public void run()
                        {
                            mPageInfo.setText(getString(R.string.page_x_of_y, page.getSpineItemPageIndex() + 1, page.getSpineItemPageCount()));

                            // Pinch zoom is enabled only on fixed-layout spine items, and the
                            // on-screen zoom buttons stay hidden either way.
                            SpineItem spineItem = mPackage.getSpineItem(page.getIdref());
                            boolean isFixedLayout = spineItem.isFixedLayout(mPackage);

                            mWebview.getSettings().setBuiltInZoomControls(isFixedLayout);

                            mWebview.getSettings().setDisplayZoomControls(false);
                        }
                    });
                }

            } catch (JSONException e) {
                Log.e(TAG, "" + e.getMessage(), e);
            }
        }

        /**
         * Callback is invoked when settings are applied
         */
        @JavascriptInterface
        public void onSettingsApplied()
        {
            Log.d(TAG, "onSettingsApplied");
        }

        /**
         * Callback is invoked when required ReadiumJS client API has been initalized
         */
        @JavascriptInterface
        public void onReaderInitialized()
        {
            Log.d(TAG, "onReaderInitialized");

            Log.d(TAG, "openPageRequestData: " + String.valueOf(mOpenPageRequestData));

            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mReadiumJSApi.openBook(mPackage, mViewerSettings, mOpenPageRequestData);
                }
            });
        }

        /**
         * Callback is invoked when content is loaded
         */
        @JavascriptInterface
        public void onContentLoaded()
        {
            Log.d(TAG, "onContentLoaded");
        }

        /**
         * Callback is invoked when page is loaded
         */
        @JavascriptInterface
        public void onPageLoaded()
        {
            Log.d(TAG, "onPageLoaded");
        }

        /**
         * Callback may be used to learn whether media overlay content is avaliable
         *
         * @param available "true" or "false"
         */
        @JavascriptInterface
        public void onIsMediaOverlayAvailable(String available)
        {
            Log.d(TAG, "onIsMediaOverlayAvailable:" + available);
            // Only the exact string "true" marks overlays as available; invalidateOptionsMenu then
            // lets the menu be rebuilt with the new state.
            mIsMoAvailable = available.equals("true");
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((Activity) mContext).invalidateOptionsMenu();
                }
            });
        }

        /**
         * Callback may be used whenever status of media overlay player is changed
         *
         * @param status JSON status of the media overlay player
         */
        @JavascriptInterface
        public void onMediaOverlayStatusChanged(String status)
        {
            Log.d(TAG, "onMediaOverlayStatusChanged:" + status);
            // The flag changes only when the status mentions isPlaying at all. {"isPlaying":true}
            // sets it, and {"isPlaying":false} clears it.
            if (status.indexOf("isPlaying") > -1) {
                mIsMoPlaying = status.indexOf("\"isPlaying\":true") > -1;
            }
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((Activity) mContext).invalidateOptionsMenu();
                }
            });

        }


        /**
         * Receives the JSON location that bookmarkCurrentPage produces and asks the user for a
         * title and a note. On OK, a row is saved with the page source, book id and user id; if
         * "pageSrc" is missing, the JSONException is logged and nothing is saved.
         */
        @JavascriptInterface
        public void getBookmarkData(final String bookmarkData)
        {
            ((Activity) mContext).runOnUiThread(new Runnable() {     // 页面的调用在 JavaBridge 线程上
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(R.string.add_bookmark);
                    LinearLayout addBookMarkLayout = new LinearLayout(mContext);
                    addBookMarkLayout.setOrientation(LinearLayout.VERTICAL);
                    final EditText editText = new EditText(mContext);
                    editText.setId(android.R.id.edit);
                    editText.setHint(R.string.title);

                    final EditText bookMarkIllustration = new EditText(mContext);
                    // generateViewId gives the second field a unique id, distinct from the first
                    // field's android.R.id.edit.
                    bookMarkIllustration.setId(EditText.generateViewId());
                    bookMarkIllustration.setHint(R.string.bookMarkIllustratiion);

                    addBookMarkLayout.addView(editText);
                    addBookMarkLayout.addView(bookMarkIllustration);
                    builder.setView(addBookMarkLayout);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // This listener is set only on the positive button, so the check
                            // always passes when it runs.
                            if (i == DialogInterface.BUTTON_POSITIVE) {
                                String title = editText.getText().toString();
                                String illustration = bookMarkIllustration.getText().toString();
                                try {
                                    JSONObject bookmarkJson = new JSONObject(bookmarkData);

                                    Bookmarks bm = new Bookmarks();
                                    bm.setBookGUID(mPackageGUID);
                                    bm.setMarkContent(illustration);
                                    bm.setMarkTitle(title);
                                    bm.setPageUrl(bookmarkJson.getString("pageSrc"));
                                    bm.setUserID(GlobalValues.UserID+"");
                                    try {
                                        mBookMarksDao.save(bm);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }

                                } catch (JSONException e) {
                                    Log.e(TAG, "" + e.getMessage(), e);
                                }
                            }
                        }
                    });
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.show();
                }
            });
        }
        /**
         * Records the page the reader left as the read record's from-page and echoes the value
         * back to the page.
         */
        @JavascriptInterface
        public String getOldPageUrl (String oldPageUrl){
            readInfo.setFromPage(oldPageUrl);
            return oldPageUrl;
        }
        /**
         * Records the page now shown in both the read record and mPageUrl and echoes it back.
         */
        @JavascriptInterface
        public String getNewPageUrl (String newPageUrl){
           readInfo.setPageUrl(newPageUrl);
            mPageUrl = newPageUrl;
            return newPageUrl;
        }

            }

    /**
     * Handles the left and right page buttons by id; any other view is ignored.
     */
    public void onClick(View v){
        if(v.getId() == R.id.left){
            mReadiumJSApi.openPageLeft();
        }
        else if (v.getId() == R.id.right) {
            mReadiumJSApi.openPageRight();
        }
    }

    /**
     * Drives page turns from touch events forwarded by the touch listener. Apart from onFling,
     * each callback only logs.
     */
    public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {








        @Override

        public boolean onSingleTapUp(MotionEvent ev) {
            Log.d("onSingleTapUp", ev.toString());

            return true;

        }



        @Override

        public void onShowPress(MotionEvent ev) {

            Log.d("onShowPress", ev.toString());

        }



        @Override

        public void onLongPress(MotionEvent ev) {

            Log.d("onLongPress", ev.toString());


        }



        @Override

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,

                float distanceY) {
            Log.d("onScroll",e1.toString());

            return true;


        }



        @Override

        public boolean onDown(MotionEvent ev) {
            Log.d("onDownd", ev.toString());

            return true;

        }



        @Override

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,

                float velocityY) {
            Log.d("d", e1.toString());
            Log.d("e2", e2.toString());
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getWidth();


            // A swipe to the left of more than 120 px at over 200 px/s opens the right page. For
            // example, x 600 to 400 at -900 px/s turns to the right page, the mirror case turns to
            // the left, and shorter or slower moves do nothing.
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {


                mReadiumJSApi.openPageRight();


            } else  if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {


                mReadiumJSApi.openPageLeft();

            }

            // Returning false reports the fling as not consumed, whether or not a page was turned.
            return false;

        }


    }
}
