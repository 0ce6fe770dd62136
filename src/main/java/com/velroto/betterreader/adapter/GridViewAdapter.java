/*
 * Shows one page of bookshelf entries in a grid, each cell a cover loaded through the shared
 * BitmapUtils plus the book title.
 */
package com.velroto.betterreader.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroto.betterreader.R;
import com.velroto.betterreader.entity.BookshelfInfo;
import com.velroto.betterreader.utils.BitmapHelper;
import com.velroto.betterreader.utils.ViewUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	/**
	 * The page size is fixed here at 16 and does not depend on GlobalConstants.
	 */
	private static final int APP_PAGE_SIZE = 16;

	private ArrayList<BookshelfInfo> mList;

	private BitmapUtils bitmapUtils = BitmapHelper.getBitmapUtils();

	private List<BookshelfInfo> bookInfos;

	// 代表当前第几页
	public GridViewAdapter(List<BookshelfInfo> bookInfos, int currentPage) {

		mList = new ArrayList<BookshelfInfo>();

		// 只取当前页的数据
		int iBegin = currentPage * APP_PAGE_SIZE;
		int iEnd = iBegin + APP_PAGE_SIZE;

		// Copies only this page's slice. Page 2 takes indices 32 to 47, and a short last page
		// stops at the end of the list; e.g. 40 books on page 2 gives 8 cells.
		while (iBegin < bookInfos.size() && iBegin < iEnd) {
			mList.add(bookInfos.get(iBegin));
			iBegin++;
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every position, so callers must look
		// items up themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(ViewUtils.getContext(),
					R.layout.book_shelf_cover_item, null);
		}

		BookshelfInfo bookInfo = mList.get(position);
		// Views are looked up on every bind because the recycled cell carries no holder.
		ImageView iv_cover = (ImageView) convertView.findViewById(R.id.imgCover);
		TextView tv_cover = (TextView) convertView.findViewById(R.id.nameOfBook);
		// The cover string is passed to display unchanged, with no host prefix.
		bitmapUtils.display(iv_cover, bookInfo.getBookCover());
		tv_cover.setText(bookInfo.getBookTitle());

		return convertView;
	}

}
