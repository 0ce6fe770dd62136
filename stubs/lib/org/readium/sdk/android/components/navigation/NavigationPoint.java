// Stand-in for the Readium SDK's native core (libepub3 behind org.readium.sdk.android), written
// from the app's callers: one entry of the table of contents.
package org.readium.sdk.android.components.navigation;

public class NavigationPoint extends NavigationElement {
    private final String mContent;

    public NavigationPoint(String title, String content) {
        super(title);
        mContent = content;
    }

    /** 指向的内容，如 Text/ch1.xhtml#s1 */
    public String getContent() {
        return mContent;
    }
}
