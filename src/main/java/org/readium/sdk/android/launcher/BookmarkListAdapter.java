/*
 * Shows a caller-owned list of CloudBookmark entries, title above content, in the platform's
 * two-line list item; the list is read live on every call.
 */
package org.readium.sdk.android.launcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroto.betterreader.entity.CloudBookmark;

import java.util.List;

/**
 * 书签列表：标题与描述。列表由调用方持有并修改，改后调用 notifyDataSetChanged。
 */
public class BookmarkListAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Not copied, so the caller's changes show on the next notifyDataSetChanged.
     */
    private final List<CloudBookmark> mBookmarks;

    public BookmarkListAdapter(Context context, List<CloudBookmark> bookmarks) {
        mContext = context;
        mBookmarks = bookmarks;
    }

    @Override
    public int getCount() {
        return mBookmarks.size();
    }

    @Override
    public Object getItem(int position) {
        return mBookmarks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused and only a missing one is inflated; both text fields are
            // reset below either way.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        CloudBookmark bookmark = mBookmarks.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(bookmark.getMarkTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(bookmark.getMarkContent());
        return convertView;
    }
}
