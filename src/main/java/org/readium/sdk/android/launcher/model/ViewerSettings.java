/*
 * Immutable holder of the reader's display settings. toJSON turns it into the argument that
 * ReadiumJSApi sends with openBook and updateSettings.
 */
package org.readium.sdk.android.launcher.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reader's view settings. Font size is in percent, the column gap in pixels, colours are CSS
 * colours, brightness is 1-255 or -1 for the system's.
 */
public class ViewerSettings {

    public enum SyntheticSpreadMode { AUTO, DOUBLE, SINGLE }

    public enum ScrollMode { AUTO, DOCUMENT, CONTINUOUS }

    private final SyntheticSpreadMode syntheticSpreadMode;
    private final ScrollMode scrollMode;
    private final int fontSize;
    private final int columnGap;
    private final String bckColor;
    private final String foreColor;
    private final int brightness;

    /**
     * No argument is checked here. A null mode makes toJSON throw NullPointerException when it
     * calls name().
     */
    public ViewerSettings(SyntheticSpreadMode syntheticSpreadMode, ScrollMode scrollMode, int fontSize,
                          int columnGap, String bckColor, String foreColor, int brightness) {
        this.syntheticSpreadMode = syntheticSpreadMode;
        this.scrollMode = scrollMode;
        this.fontSize = fontSize;
        this.columnGap = columnGap;
        this.bckColor = bckColor;
        this.foreColor = foreColor;
        this.brightness = brightness;
    }

    public SyntheticSpreadMode getSyntheticSpreadMode() {
        return syntheticSpreadMode;
    }

    public ScrollMode getScrollMode() {
        return scrollMode;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getColumnGap() {
        return columnGap;
    }

    public String getBckColor() {
        return bckColor;
    }

    public String getForeColor() {
        return foreColor;
    }

    public int getBrightness() {
        return brightness;
    }

    /** 阅读页 updateSettings 的参数；亮度由 Activity 调窗口，不交给页面 */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // Enum names are sent unchanged; for example, SINGLE is sent as "SINGLE" under
        // "syntheticSpread". Renaming a constant therefore changes the value the page receives.
        json.put("syntheticSpread", syntheticSpreadMode.name());
        json.put("scroll", scrollMode.name());
        json.put("fontSize", fontSize);
        json.put("columnGap", columnGap);
        // A null colour makes JSONObject.put remove the key, so the page gets no bckColor or
        // foreColor entry at all.
        json.put("bckColor", bckColor);
        json.put("foreColor", foreColor);
        return json;
    }
}
