// Stand-in for the Readium SDK's native core (libepub3 behind org.readium.sdk.android), written
// from the app's callers: one item of the OPF manifest.
package org.readium.sdk.android;

public class ManifestItem {
    private final String mMediaType;

    ManifestItem(String mediaType) {
        mMediaType = mediaType;
    }

    public String getMediaType() {
        return mMediaType;
    }
}
