/*
 * Turns reader actions into JavaScript source and passes each script, prefixed with "javascript:",
 * to a JSLoader the caller supplies. Most methods go through reader(), which wraps a call as
 * ReadiumSDK.reader.<call>;. The bookmark and highlight methods instead nest the reader call
 * inside a LauncherUI call, so the page's return value is handed to the Java bridge. String
 * arguments are quoted with JSONObject.quote so that quotes or backslashes in them stay inside one
 * JS string literal.
 */
package org.readium.sdk.android.launcher.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.readium.sdk.android.Package;

/**
 * Calls into the reader page (assets/readium-shared-js/reader.html): each method hands the
 * JSLoader one "javascript:" URL. Calls that answer send the page's result to the LauncherUI
 * bridge method the app reads it in.
 */
public class ReadiumJSApi {

    public interface JSLoader {
        void loadJS(String js);
    }

    private static final String TAG = "ReadiumJSApi";

    private final JSLoader mJSLoader;

    public ReadiumJSApi(JSLoader jsLoader) {
        mJSLoader = jsLoader;
    }

    /**
     * Every script reaches the loader through here, so the "javascript:" prefix is added exactly
     * once.
     */
    private void loadJS(String js) {
        mJSLoader.loadJS("javascript:" + js);
    }

    private void reader(String call) {
        loadJS("ReadiumSDK.reader." + call + ";");
    }

    /**
     * JSONObject.quote returns a double-quoted literal with special characters escaped; for
     * example, a"b becomes "a\"b".
     */
    private static String q(String s) {
        return JSONObject.quote(s);
    }

    public void openBook(Package pckg, ViewerSettings viewerSettings, OpenPageRequest openPageRequestData) {
        JSONObject openBookData = new JSONObject();
        try {
            openBookData.put("package", pckg.toJSON());
            openBookData.put("settings", viewerSettings.toJSON());
            // A null request is passed to put as null, and JSONObject.put removes the key for a
            // null value, so the page receives no openPageRequest field.
            openBookData.put("openPageRequest", openPageRequestData == null ? null : openPageRequestData.toJSON());
        } catch (JSONException e) {
            // If a toJSON call throws, the keys put so far are kept, and openBook still sends the
            // partial object.
            Log.e(TAG, "" + e.getMessage(), e);
        }
        // The JSONObject's string form is JSON text, which the page reads as a JavaScript object
        // literal argument.
        reader("openBook(" + openBookData + ")");
    }

    public void updateSettings(ViewerSettings viewerSettings) {
        try {
            // If toJSON throws, the exception is logged and no script is sent.
            reader("updateSettings(" + viewerSettings.toJSON() + ")");
        } catch (JSONException e) {
            Log.e(TAG, "" + e.getMessage(), e);
        }
    }

    public void openPageLeft() {
        reader("openPageLeft()");
    }

    public void openPageRight() {
        reader("openPageRight()");
    }

    public void openContentUrl(String href, String baseUrl) {
        reader("openContentUrl(" + q(href) + ", " + q(baseUrl) + ")");
    }

    public void openSpineItemElementCfi(String idref, String elementCfi) {
        reader("openSpineItemElementCfi(" + q(idref) + ", " + q(elementCfi) + ")");
    }

    public void bookmarkCurrentPage() {
        // The reader's bookmark result is passed straight to LauncherUI.getBookmarkData on the
        // page side rather than being returned through loadJS, which has no return value.
        loadJS("LauncherUI.getBookmarkData(ReadiumSDK.reader.bookmarkCurrentPage());");
    }

    public void lastReadBookmarkCurrentPage() {
        loadJS("LauncherUI.setLastReadBookmarkData(ReadiumSDK.reader.bookmarkCurrentPage());");
    }

    public void AddHightLight(String id) {
        // addHighlight and addNote have the same shape: the reader's return value goes to
        // LauncherUI.getHighlightSelectionTextCfi.
        loadJS("LauncherUI.getHighlightSelectionTextCfi(ReadiumSDK.reader.addHighlight(" + q(id) + "));");
    }

    public void AddBookNote(String id, String text) {
        loadJS("LauncherUI.getHighlightSelectionTextCfi(ReadiumSDK.reader.addNote(" + q(id) + ", " + q(text) + "));");
    }

    public void ReHighlightText(String cfi, String id) {
        reader("reHighlight(" + q(cfi) + ", " + q(id) + ")");
    }

    public void ReNoteSelectionText(String cfi, String id, String text) {
        reader("reNote(" + q(cfi) + ", " + q(id) + ", " + q(text) + ")");
    }

    public void DeleteCurrentHighlight() {
        reader("deleteCurrentHighlight()");
    }

    public void previousMediaOverlay() {
        reader("previousMediaOverlay()");
    }

    public void toggleMediaOverlay() {
        reader("toggleMediaOverlay()");
    }

    public void nextMediaOverlay() {
        reader("nextMediaOverlay()");
    }
}
