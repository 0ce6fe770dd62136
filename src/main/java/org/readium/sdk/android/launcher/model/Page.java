package org.readium.sdk.android.launcher.model;

/**
 * One page open in the reader: its spine item and its place among that item's pages.
 */
public class Page {
    private final String idref;
    private final int spineItemPageIndex;
    private final int spineItemPageCount;

    public Page(String idref, int spineItemPageIndex, int spineItemPageCount) {
        this.idref = idref;
        this.spineItemPageIndex = spineItemPageIndex;
        this.spineItemPageCount = spineItemPageCount;
    }

    public String getIdref() {
        return idref;
    }

    public int getSpineItemPageIndex() {
        return spineItemPageIndex;
    }

    public int getSpineItemPageCount() {
        return spineItemPageCount;
    }
}
