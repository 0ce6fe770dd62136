// Stand-in for the Readium SDK's native core (libepub3 behind org.readium.sdk.android), written
// from the app's callers: a titled node of a navigation tree.
package org.readium.sdk.android.components.navigation;

import java.util.ArrayList;
import java.util.List;

public class NavigationElement {
    private final String mTitle;
    private final List<NavigationElement> mChildren = new ArrayList<NavigationElement>();

    public NavigationElement(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public List<NavigationElement> getChildren() {
        return mChildren;
    }
}
