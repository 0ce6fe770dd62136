/*
 * Shows each string of the list as one row of the platform's single-line list item.
 */
package org.readium.sdk.android.launcher;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 目录列表：每行一个已缩进的标题。
 */
public class BookListAdapter extends ArrayAdapter<String> {

    public BookListAdapter(Context context, List<String> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }
}
