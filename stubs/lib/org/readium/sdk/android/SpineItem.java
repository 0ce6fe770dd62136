// Stand-in for the Readium SDK's native core (libepub3 behind org.readium.sdk.android), written
// from the app's callers: one itemref of the OPF spine.
package org.readium.sdk.android;

public class SpineItem {
    private final String mHref;

    SpineItem(String href) {
        mHref = href;
    }

    /** 相对于 OPF 所在目录 */
    public String getHref() {
        return mHref;
    }

    /** 整本书的 rendition:layout 为 pre-paginated 时为固定版式 */
    public boolean isFixedLayout(Package pkg) {
        return pkg.isFixedLayout();
    }
}
