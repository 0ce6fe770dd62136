/*
 * Lists the sub-folders and .epub files of one device directory for a ListView, with a checkbox on
 * each file row for deletion. scanFiles reads the directory into fileList and builds one
 * string-keyed map per entry into mItems. It then resets the static isSelected flags through init
 * and refreshes the list. getView reads those maps by position. delete removes each checked plain
 * file and rescans currPath, so scanFiles must run once before delete is called.
 */
package com.velroto.betterreader.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroto.betterreader.BaseApplication;
import com.velroto.betterreader.R;
import com.velroto.betterreader.fragment.bookshelf.IntelligentLoadBookFragment;
import com.velroto.betterreader.holder.LocalMobileFolderHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 *	本地书籍适配器类
 */
public class LocalMobileFolderAdapter extends BaseAdapter {

	/**
	 * One map per entry of fileList, in the same order, with keys title, isDirectory
	 * ("true"/"false"), path, img and tv_txtsize; getView and delete index it by list position.
	 */
	private List<HashMap<String, Object>> mItems = new ArrayList<HashMap<String, Object>>();

	/**
	 * Checked state per row position, shared by all instances as a static field; init rebuilds it
	 * with every position false after each scan, so selections never survive a rescan.
	 */
	public static Map<Integer, Boolean> isSelected;
	private LayoutInflater mInflater;

	/**
	 * Entries of the last scanned directory; getCount uses its size, which equals the size of
	 * mItems once scanFiles has finished.
	 */
	public List<File> fileList = new LinkedList<>();

	private Bitmap bmp_folder;
	private Bitmap bmp_file;
	/**
	 * Directory shown by the last scanFiles call; delete rescans it.
	 */
	public String currPath;
	public Activity activity;
	
	public LocalMobileFolderAdapter(Activity activity) {
		this.activity = activity;
		mInflater = LayoutInflater.from(activity.getBaseContext());
		bmp_folder = BitmapFactory
				.decodeResource(activity.getResources(), R.drawable.img_folder);
		bmp_file = BitmapFactory
				.decodeResource(activity.getResources(), R.drawable.icon_epub);

	}

	@Override
	public int getCount() {
		return fileList.size();
	}

	/**
	 * Puts a false entry for each position from 0 to mItems.size()-1; with no items the map stays
	 * empty and delete does nothing.
	 */
	public void init() {
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < mItems.size(); i++) {
			isSelected.put(i, false);
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View localMobileView, ViewGroup parent) {
		LocalMobileFolderHolder holder;
		
		// Child views are inflated and looked up only for a fresh row; a recycled row carries its
		// holder in the tag.
		if (localMobileView == null) {
			holder = new LocalMobileFolderHolder();
			localMobileView = mInflater.inflate(R.layout.item_local_mobile_folder, null);
			
			holder.iv_local_bookImg = (ImageView) localMobileView
					.findViewById(R.id.local_mobile_item_icon);
			holder.tv_local_bookTitle = (TextView) localMobileView
					.findViewById(R.id.local_mobile_item_title);
			holder.tv_local_describtion = (TextView) localMobileView
					.findViewById(R.id.local_mobile_item_description);
			holder.ck_local_bookSelected = (CheckBox) localMobileView
					.findViewById(R.id.local_mobile_item_checkbox);
			localMobileView.setTag(holder);
		} else {
			holder = (LocalMobileFolderHolder) localMobileView.getTag();
		}

		// Any exception while binding, such as a missing key, is printed and the row is returned
		// as filled so far.
		try {

			HashMap<String, Object> hmp = mItems.get(position);
			hmp.get("title").toString();
			
			holder.tv_local_bookTitle.setText(hmp.get("title").toString());
			holder.ck_local_bookSelected.setChecked(isSelected.get(position));
			boolean isDirectory;
			// Compares references; it holds because scanFiles stores the literal "true", which is
			// the same interned string as this literal.
			isDirectory = (String) hmp.get("isDirectory") == "true" ? true: false;
			
			// Folders hide their checkbox so they cannot be selected; files show the size text
			// that scanFiles computed.
			if (isDirectory) {				
				holder.iv_local_bookImg.setBackgroundDrawable(BaseApplication.getContext().getResources().getDrawable(R.drawable.img_folder));
				holder.ck_local_bookSelected.setVisibility(View.INVISIBLE);
			} else {
				String fileSize = hmp.get("tv_txtsize").toString();
				holder.tv_local_describtion.setText(fileSize);
				holder.ck_local_bookSelected.setVisibility(View.VISIBLE);
				
				holder.iv_local_bookImg.setBackgroundDrawable(BaseApplication.getContext().getResources().getDrawable(R.drawable.icon_epub));
			}

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return localMobileView;
	}

	public void scanFiles(String path) {
		fileList.clear();
		File dir = new File(path);
		// listFiles returns null when the path is not a readable directory, which leaves the list
		// empty.
		File[] subFiles = dir.listFiles();

		if (subFiles != null) {
			for (File f : subFiles) {
				if (f.isDirectory()) {
					fileList.add(f);
				} else {
					// Only names ending exactly in ".epub" are kept; the match is case-sensitive,
					// so "BOOK.EPUB" is skipped.
					if(f.toString().endsWith(".epub")){
	                    fileList.add(f);
                    }
				}
			}
		}
		
		mItems.clear();
		for (int i = 0; i < fileList.size(); i++) {

			File f = fileList.get(i);

			HashMap<String, Object> map = new HashMap<String, Object>();

			if (f.isDirectory()) {
				map.put("img", R.drawable.img_folder);
				f.getName();
				map.put("title", f.getName());
				map.put("isDirectory", "true");
				map.put("path", f.getAbsolutePath());
				map.put("tv_txtsize", "");
			} else {
				map.put("img", R.drawable.icon_epub);
				map.put("title", f.getName());
				map.put("isDirectory", "false");
				map.put("path", f.getAbsolutePath());
				// If the size lookup throws, the map has no tv_txtsize key, and getView's binding
				// of that row stops at the size step.
				try {
					String fileSize = IntelligentLoadBookFragment.FormetFileSize(IntelligentLoadBookFragment.getFileSize(f));
					map.put("tv_txtsize", fileSize);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			mItems.add(map);
		}
		// Flags are rebuilt before the redraw, so getView always finds a flag for every listed
		// position.
		init();
		notifyDataSetChanged();
		currPath = path;
	}

	// 通过文件名的路径得到文件名 从/mnt/sdcard/test/badapple.png得到badapple.png
	public String getFileName(String pathandname) {

		// Example: "books/a.epub" gives start 5 and returns "a.epub"; a name with no slash returns
		// null.
		int start = pathandname.lastIndexOf("/");
		if (start != -1) {
			return pathandname.substring(start + 1);
		} else {
			return null;
		}
	}

	public void delete() {
		// Walks positions 0 to isSelected.size()-1 against mItems; only checked entries that exist
		// as plain files are deleted, so checked folders are never removed; the rescan then clears
		// every selection.
		for (int i = 0; i < isSelected.size(); i++) {
			boolean isChecked = isSelected.get(i);
			if (isChecked == true) {
				String path = mItems.get(i).get("path").toString();
				File file = new File(path);
				if (file.exists() && file.isFile()) {
					file.delete();
				}
			}
		}
		scanFiles(currPath);
	}
}
