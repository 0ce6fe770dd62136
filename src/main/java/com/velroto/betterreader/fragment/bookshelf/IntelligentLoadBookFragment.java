/*
 * Lists every .epub file found under /sdcard and lets the user select rows to delete or to import
 * onto the bookshelf. Each scan fills list with File objects and mapList with a row map per file,
 * in the same order, and hands mapList to a new adapter. Row selection lives in the adapter's
 * static isSelected map, keyed by row index, which every action here reads or writes. After each
 * change in selection the host activity is sent "No_Select" or "Have_Select". Importing also casts
 * the host to LocalFolderActivity to save a database record.
 */
package com.velroto.betterreader.fragment.bookshelf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.velroto.betterreader.BaseApplication;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.LocalFolderActivity;
import com.velroto.betterreader.adapter.IntelligentLoadBookAdapter;
import com.velroto.betterreader.engine.BookshelfGrouping;
import com.velroto.betterreader.entity.BookInfo;
import com.velroto.betterreader.holder.IntelligentLoadBookHolder;
import com.velroto.betterreader.sqlite.BooksInBookshelf;

import java.io.File;
import java.io.FileInputStream;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.readium.sdk.android.launcher.util.EpubBookInfo;

public class IntelligentLoadBookFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	ListView lv;
	/**
	 * Filled by scanFiles; index i here matches index i in mapList.
	 */
	public List<File> list = new LinkedList<File>();

	private IntelligentBottomBtnClickListener mBottomClickListener;

	private IntelligentLoadBookAdapter adapter;

	/**
	 * Each row map holds the keys tv_txtname, tv_txtsize and path, and its index is the key used
	 * in isSelected.
	 */
	List<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();

	/**
	 * The host receives one of two commands, "No_Select" or "Have_Select".
	 */
	public interface IntelligentBottomBtnClickListener {
		void OnIntelligentBottomBtnClickListener(String btnCMD);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout's root view is the ListView itself, so the inflated view is cast and returned
		// directly.
		lv = (ListView) inflater.inflate(
				R.layout.fragment_intelligent_load_book, container, false);

		lv.setOnItemClickListener(this);
		// 遍历存储卡
		list.clear();
		// Both lists are cleared before rescanning, so a recreated view does not show each book
		// twice.
		mapList.clear();
		File dir = new File("/sdcard");
		scanFiles(dir);

		for (int i = 0; i < list.size(); i++) {
			File bookFile = list.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("tv_txtname", bookFile.getName()); // 文件名称
			try {
				// If the size lookup throws, the row is still added but has no tv_txtsize entry.
				map.put("tv_txtsize", FormetFileSize(getFileSize(bookFile))); // 文件大小
			} catch (Exception e) {
				e.printStackTrace();
			}
			map.put("path", bookFile.getAbsolutePath());// 文件路径
			mapList.add(map);
		}

		adapter = new IntelligentLoadBookAdapter(getActivity(), mapList);
		lv.setAdapter(adapter);

		return lv;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// Attaching to an activity that does not implement the interface fails at once,
			// instead of at the first click.
			mBottomClickListener = (IntelligentBottomBtnClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "must implement OnGridViewSelectedListener");
		}
	}

	/**
	 * Walks depth-first and appends matches to list without clearing it. listFiles returns null
	 * for an unreadable path, which simply ends that branch. The suffix test is case-sensitive on
	 * the full path, so "Book.EPUB" is not listed.
	 */
	public void scanFiles(File curFile) {
		File[] subFiles = curFile.listFiles();
		if (subFiles == null) {
			return;
		}
		for (File f : subFiles) {
			if (f.isDirectory()) {
				scanFiles(f);
			} else {
				if (f.toString().endsWith(".epub")) {
					list.add(f);
				}
			}
		}
	}

	/**
	 * Reads the size as the stream's available() count. A missing file is created empty, the event
	 * is logged, and 0 is returned.
	 */
	public static long getFileSize(File f) throws Exception {
		long size = 0;
		if (f.exists()) {
			FileInputStream fis = new FileInputStream(f);
			try {
				size = fis.available();
			} finally {
				fis.close();
			}
		} else {
			f.createNewFile();
			Log.e("获取文件大小", "文件不存在!");
		}
		return size;
	}

	/**
	 * Divides by 1024, 1024² or 1024³ depending on the range and adds the matching unit, so 1536
	 * becomes 1.5 and then "1.50KB". Zero gets "0B" separately because the "#.00" pattern would
	 * render it as ".00".
	 */
	public static String FormetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS != 0) {
			if (fileS < 1024) {
				fileSizeString = df.format((double) fileS) + "B";
			} else if (fileS < 1048576) {
				fileSizeString = df.format((double) fileS / 1024) + "KB";
			} else if (fileS < 1073741824) {
				fileSizeString = df.format((double) fileS / 1048576) + "MB";
			} else {
				fileSizeString = df.format((double) fileS / 1073741824) + "GB";
			}
		} else {
			fileSizeString = "0B";
		}

		return fileSizeString;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// Expects the row's tag to hold the holder whose checkbox mirrors the selection.
		IntelligentLoadBookHolder hoder = (IntelligentLoadBookHolder) view
				.getTag();
		hoder.local_bookSelected.toggle();
		IntelligentLoadBookAdapter.isSelected.put(position,
				hoder.local_bookSelected.isChecked());

		boolean bb;
		int selectedItems = 0;
		// Reads keys 0 to size-1, so isSelected must hold an entry for every row index.
		for (int i = 0; i < IntelligentLoadBookAdapter.isSelected.size(); ++i) {
			bb = IntelligentLoadBookAdapter.isSelected.get(i).booleanValue();
			if (bb)
				selectedItems++;
		}
		if (selectedItems == 0) {
			mBottomClickListener
					.OnIntelligentBottomBtnClickListener("No_Select");
		} else {
			mBottomClickListener
					.OnIntelligentBottomBtnClickListener("Have_Select");
		}
	}

	/**
	 * Marks every row, redraws the list, and reports a selection without counting.
	 */
	public void selectAll() {
		for (int i = 0; i < IntelligentLoadBookAdapter.isSelected.size(); ++i) {
			IntelligentLoadBookAdapter.isSelected.put(i, true);
		}
		adapter.notifyDataSetChanged();
		mBottomClickListener
				.OnIntelligentBottomBtnClickListener("Have_Select");
	}

	/**
	 * Deletes only entries that are existing regular files, then rescans the card so the list
	 * drops them.
	 */
	public void delete() {
		for (int i = 0; i < IntelligentLoadBookAdapter.isSelected.size(); ++i) {
			boolean bb = IntelligentLoadBookAdapter.isSelected.get(i)
					.booleanValue();
			if (bb) {
				// The path comes from mapList at the same index as the selection flag.
				String path = mapList.get(i).get("path").toString();
				File file = new File(path);
				if (file.exists() && file.isFile()) {
					file.delete();
				}
			}
		}

		// 遍历存储卡
		list.clear();
		mapList.clear();
		File dir = new File("/sdcard");
		scanFiles(dir);
		for (int i = 0; i < list.size(); i++) {
			File bookFile = list.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("tv_txtname", bookFile.getName()); // 文件名称
			try {
				map.put("tv_txtsize", FormetFileSize(getFileSize(bookFile))); // 文件大小
			} catch (Exception e) {
				e.printStackTrace();
			}
			map.put("path", bookFile.getAbsolutePath());// 文件路径
			mapList.add(map);
		}
		// A fresh adapter is built over the rebuilt mapList.
		adapter = new IntelligentLoadBookAdapter(getActivity(), mapList);
		lv.setAdapter(adapter);
	}

	public void loadBookToBookshelf() {
		for (int i = 0; i < IntelligentLoadBookAdapter.isSelected.size(); ++i) {
			boolean bb = IntelligentLoadBookAdapter.isSelected.get(i)
					.booleanValue();

			if (bb) {
				HashMap hm = mapList.get(i);
				String filename = hm.get("tv_txtname").toString();
				// Scanned names always end in ".epub", so the dot is found; "novel.epub" gives the
				// title "novel".
				int end = filename.lastIndexOf(".");
				String bookName = filename.substring(0, end);

				String bookPath = hm.get("path").toString();
				org.readium.sdk.android.Package mPackage;
				String gid;
				try {
					// Opening the package supplies the unique ID that is used as the book's GUID
					// for the duplicate check and for storage.
					mPackage = EpubBookInfo.GetEBookPackage(bookPath);
					gid = mPackage.getUrlSafeUniqueID();
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(
							BaseApplication.getContext(),
							"电子书  " + bookName
									+ "  不符合格式规范，导入失败！",
							Toast.LENGTH_SHORT).show();
					// Only this book fails; the other selected books are still imported.
					continue;
				}

				// Duplicates are detected by GUID against the bookshelf's current list, not by
				// path or file name.
				boolean bBookInlist = BookshelfGrouping.IsBookInList(gid,
						BookshelfFragment.bookLists);
				if (bBookInlist) {
					Toast.makeText(
							BaseApplication.getContext(),
							"亲, " + bookName
									+ "  已经存在书架中！",
							Toast.LENGTH_SHORT).show();
				} else {

					BookInfo newbook = new BookInfo();
					// Timestamp for the shelf entry, in the pattern shown, using the device clock.
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd    HH:mm:ss");
					String date = sDateFormat.format(new Date());
					newbook.setLocalPath(bookPath);
					newbook.setTitle(bookName);
					newbook.setDate(date);
					newbook.setLocalBook(true);
					newbook.setFolder(false);
					newbook.setParentId("0");
					newbook.setGuid(gid);
					// Adds the book to the in-memory shelf before the database record is written.
					BookshelfFragment.AddOneLocalbook(newbook);

					// Database record for the same book; it takes author, language and rights from
					// the package, and most other fields are empty or "0".
					BooksInBookshelf bb1 = new BooksInBookshelf();
					bb1.setBookAuthor(mPackage.getAuthors());
					bb1.setBookcaseNo("");
					bb1.setBookCategory("");
					bb1.setBookCover("");
					bb1.setBookDesc("");
					bb1.setBookFileName(filename);
					bb1.setBookFilePath(bookPath);
					bb1.setBookGUID(gid);
					bb1.setBookLanguage(mPackage.getLanguage());
					bb1.getBookPublisher();
					bb1.setBookRights(mPackage.getCopyrightOwner());
					bb1.setBookStatus("0");
					bb1.setBookSubject("");
					bb1.setBookTitle(bookName);
					bb1.setFirstReadTime("");
					bb1.setIsLocalFile("1");
					bb1.setItemType("1");
					bb1.setLastReadPageUrl("");
					bb1.setLastReadTime("");
					bb1.setParentNo("0");
					bb1.setReadCount("0");
					bb1.setRemoveTime("");
					bb1.setUserID(GlobalValues.UserName);

					try {
						// A SQLException is only printed, so the book stays on the shelf list even
						// when this save fails.
						LocalFolderActivity lfActivity = (LocalFolderActivity) getActivity();
						lfActivity.sqliteBookDao.save(bb1);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Runs once after all selected rows are handled, whatever the outcome for each book.
		OnFinishLoadBook();

	}

	/**
	 * Clears every selection flag, redraws the list, and tells the host nothing is selected.
	 */
	public void OnFinishLoadBook() {
		for (int i = 0; i < IntelligentLoadBookAdapter.isSelected.size(); ++i) {
			IntelligentLoadBookAdapter.isSelected.put(i, false);
			adapter.notifyDataSetChanged();
		}
		mBottomClickListener
				.OnIntelligentBottomBtnClickListener("No_Select");
	}

}
