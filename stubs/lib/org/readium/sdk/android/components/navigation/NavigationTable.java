// Stand-in for the Readium SDK's native core (libepub3 behind org.readium.sdk.android), written
// from the app's callers: a navigation tree (the table of contents) and the file it comes from.
package org.readium.sdk.android.components.navigation;

public class NavigationTable extends NavigationElement {
    private final String mSourceHref;

    public NavigationTable(String type, String title, String sourceHref) {
        super(title);
        mSourceHref = sourceHref;
    }

    /** 目录文件（如 toc.ncx），相对于 OPF 所在目录 */
    public String getSourceHref() {
        return mSourceHref;
    }
}
