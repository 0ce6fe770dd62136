/*
 * Parses the pagination JSON string the reader page reports into an ordered list of Page values.
 * fromJson builds the list once, and getOpenPages hands out that same mutable list.
 */
package org.readium.sdk.android.launcher.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the reader page reports in onPaginationChanged: {"openPages":[{idref, spineItemPageIndex,
 * spineItemPageCount}]}.
 */
public class PaginationInfo {
    private final List<Page> openPages = new ArrayList<Page>();

    public static PaginationInfo fromJson(String jsonString) throws JSONException {
        PaginationInfo info = new PaginationInfo();
        // getJSONArray throws JSONException when "openPages" is missing, and getString or getInt
        // throw the same way for a page that lacks a key, so a failed parse returns no partial
        // result.
        JSONArray pages = new JSONObject(jsonString).getJSONArray("openPages");
        for (int i = 0; i < pages.length(); i++) {
            JSONObject page = pages.getJSONObject(i);
            info.openPages.add(new Page(page.getString("idref"), page.getInt("spineItemPageIndex"),
                    page.getInt("spineItemPageCount")));
        }
        return info;
    }

    public List<Page> getOpenPages() {
        return openPages;
    }
}
