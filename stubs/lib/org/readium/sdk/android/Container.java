// Stand-in for the Readium SDK's native core (libepub3 behind org.readium.sdk.android), written
// from the app's callers: the opened .epub file and its one package.
package org.readium.sdk.android;

import java.io.File;

public class Container {
    private final String mPath;
    private final Package mPackage;

    Container(String path, Package pkg) {
        mPath = path;
        mPackage = pkg;
    }

    /** 原生库里的句柄；这里只是一个标识 */
    public long getNativePtr() {
        return System.identityHashCode(this);
    }

    public Package getDefaultPackage() {
        return mPackage;
    }

    public String getName() {
        return new File(mPath).getName();
    }
}
