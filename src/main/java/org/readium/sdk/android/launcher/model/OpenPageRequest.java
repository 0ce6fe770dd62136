package org.readium.sdk.android.launcher.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where the reader page opens the book: a spine item and a location in it, or a content URL
 * (as the table of contents gives it) relative to the file that names it.
 */
public class OpenPageRequest {
    private final String idref;
    private final String elementCfi;
    private final String contentRefUrl;
    private final String sourceFileHref;

    private OpenPageRequest(String idref, String elementCfi, String contentRefUrl, String sourceFileHref) {
        this.idref = idref;
        this.elementCfi = elementCfi;
        this.contentRefUrl = contentRefUrl;
        this.sourceFileHref = sourceFileHref;
    }

    public static OpenPageRequest fromIdrefAndCfi(String idref, String cfi) {
        return new OpenPageRequest(idref, cfi, null, null);
    }

    public static OpenPageRequest fromContentUrl(String contentRefUrl, String sourceFileHref) {
        return new OpenPageRequest(null, null, contentRefUrl, sourceFileHref);
    }

    public static OpenPageRequest fromJSON(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        return new OpenPageRequest(json.optString("idref", null), json.optString("elementCfi", null),
                json.optString("contentRefUrl", null), json.optString("sourceFileHref", null));
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("idref", idref);
        json.put("elementCfi", elementCfi);
        json.put("contentRefUrl", contentRefUrl);
        json.put("sourceFileHref", sourceFileHref);
        return json;
    }
}
