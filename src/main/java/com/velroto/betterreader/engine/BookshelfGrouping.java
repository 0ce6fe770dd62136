/*
 * Static helpers over a bookshelf tree of BookInfo in which folders hold children in getItemList.
 * They flatten the top level into display maps, find a folder by title, report the title of a
 * folder's parent, collect descendant folders, and check whether a book guid occurs anywhere in
 * the tree. Each search walks depth-first in list order and returns the first match.
 */
package com.velroto.betterreader.engine;

import android.content.Context;

import com.velroto.betterreader.entity.BookInfo;
import com.velroto.betterreader.utils.DaoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookshelfGrouping {
	
	/**
	 * Only the top level is flattened. Both branches store the same keys and differ only in
	 * "isFolder", held as the string "true" or "false". A null or empty input yields an empty
	 * list.
	 */
	public static List<HashMap<String, Object>> GetDisplayDataFromBookList(Context con,List<BookInfo> bookInfoList){
		BookInfo bt;
		List<HashMap<String, Object>> mDataList = new ArrayList<HashMap<String, Object>>();
		if (bookInfoList != null && bookInfoList.size() > 0) {  
			for (int i = 0; i < bookInfoList.size(); i++) {  
				 bt = bookInfoList.get(i); // 获得每个序列的bookInfo对象  
	             if (bt.isFolder() == false) {// 不是文件夹  
	                 HashMap<String, Object> map = new HashMap<String, Object>();  
	                 map.put("img", bt.getDrawable());  
	                 map.put("title", bt.getTitle());  
	                 map.put("date", bt.getDate());  
	                 map.put("isFolder", "false");  
	                 map.put("islocalBook", bt.isLocalBook());  
	                 mDataList.add(map);  
	             } else {  
	                 // 是文件夹，分类用作标题,区分文件夹  
	                 HashMap<String, Object> map = new HashMap<String, Object>();  
	                 map.put("img", bt.getDrawable());  
	                 map.put("title", bt.getTitle());  
	                 map.put("date", bt.getDate());  
	                 map.put("isFolder", "true");
	                 map.put("islocalBook", bt.isLocalBook());  
	                 mDataList.add(map);  
	             }  
			} 
		}
		
		return mDataList;
	}
	
	/**
	 * Top-level books are skipped; only folders are searched, each through FindtBookGroup, and the
	 * first match in list order is returned.
	 */
	public static BookInfo GetBookGroup(String groupTitle, List<BookInfo> bookInfoList)
	{
		BookInfo bt,bg;
		for(int i=0;i<bookInfoList.size();i++)
		{
			bt = bookInfoList.get(i); // 获得每个序列的bookInfo对象 
			if(bt.isFolder())
			{
				bg=FindtBookGroup(bt,groupTitle);
				if(bg!=null){
					return bg;
				}
			}
		} 
		return null;
	}
	
	/**
	 * A null title is looked up by BookcaseNo, using the first row's title; if that finds none the
	 * folder does not match. The null item-list check runs before the title comparison, so a
	 * folder without an item list never matches.
	 */
	private static BookInfo FindtBookGroup(BookInfo group,String groupTitle){
		BookInfo bt,bg;
		String title=group.getTitle();
		if(title==null)
		{
			try {
				title=DaoHelper.getDaoInstance().query("BookcaseNo",group.getId()).get(0).getBookTitle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			
		if(group.getItemList()==null){
			return null;
		}
		if(title!=null&&title.equals(groupTitle)){
			
			return group; //找到该分组
		}
		for(int i=0;i<group.getItemList().size();i++)
		{
				bt = group.getItemList().get(i); // 获得每个序列的bookInfo对象 
				if(bt.isFolder())
				{
					bg=FindtBookGroup(bt,groupTitle);
					if(bg!=null){
						return bg;
					}
				}
		} 
		return null;
	}
	
	/**
	 * Returns "root" when the title names a top-level folder, the containing folder's title when
	 * nested, and null when not found. For root folder A holding folder B, "B" gives "A" and "A"
	 * gives "root".
	 */
	public static String GetFatherGroupTitle(String title,List<BookInfo> bookInfoList){
		BookInfo bt;
		for(int i=0;i<bookInfoList.size();i++)
		{
			bt = bookInfoList.get(i); // 获得每个序列的bookInfo对象 
			String s1=bt.getTitle();
			if(bt.isFolder())
			{
				if(s1!=null&&s1.equals(title))
				{
					return "root";
				}
				String s=findNextGroup(bt,title);
				if(s!=null)
				{
					return s;
				}
			}
		}
		return null;
	}
	
	/**
	 * A folder with a null item list or a null title is passed over.
	 */
	private static String findNextGroup(BookInfo group,String title)
	{
		BookInfo bt;
		for(int i=0;group.getItemList()!=null&&i<group.getItemList().size();i++)
		{
				bt = group.getItemList().get(i); // 获得每个序列的bookInfo对象 
				String s1=bt.getTitle();
				if(bt.isFolder())
				{
					if(s1!=null&&s1.equals(title))
					{
						return group.getTitle();
					}
					String s=findNextGroup(bt,title);
					if(s!=null)
					{
						return s;
					}
				}
		} 
		return null;
	}
	
	/**
	 * Appends folders in pre-order, each followed by its own sub-folders. Books are skipped, and
	 * the caller supplies the list and must clear it between uses.
	 */
	public static void GetDescendantGroup(BookInfo group, ArrayList<BookInfo> list)
	{
		BookInfo bt;
		if(group.getItemList()==null)
		{
			return;
		}
		for(int i=0;i<group.getItemList().size();i++)
		{
			bt = group.getItemList().get(i);
			if(bt.isFolder())
			{
				list.add(bt);
				GetDescendantGroup(bt,list);
			}
		}
	}
	
	/**
	 * Only the part of a guid before the first "_" is compared, so "abc_2" matches "abc_1". The
	 * recursive call passes the already-trimmed id.
	 */
	public static boolean IsBookInList(String bookGuid, List<BookInfo> list){

		for(int i=0;i<list.size();i++)
		{
			BookInfo bt = list.get(i);
			
			String bookIds[] = bt.getGuid().split("_");
			String bookId[] = bookGuid.split("_");
			
			if(bookIds[0] == null)
				continue;
			
			if(bt.isFolder()){
				if(bt.getItemList()!=null&&IsBookInList(bookId[0], bt.getItemList())){
					return true;
				}
			}else{
				if(bookIds[0].equals(bookId[0])){
					return true;
				}
			}
		}
		return false;
	}
}
