package org.readium.sdk.android.launcher.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HTMLUtil {

    private static final Pattern HEAD = Pattern.compile("<head(\\s[^>]*)?>", Pattern.CASE_INSENSITIVE);

    /**
     * Puts inject right after the opening head tag; a page without one comes back unchanged.
     */
    public static String htmlByInjectingIntoHead(String html, String inject) {
        Matcher m = HEAD.matcher(html);
        if (!m.find()) {
            return html;
        }
        return html.substring(0, m.end()) + inject + html.substring(m.end());
    }
}
