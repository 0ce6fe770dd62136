/*
 * Turns flat bookshelf rows into a tree: selectedBookInfo converts rows of item type "2" into
 * folders and "1" into books, and getGroup then attaches each item to the folder whose id equals
 * its parent id. Items with parent id "0" form the returned top level. initInputInfo and
 * handlerInfo are never cleared, so getGroup is meant to run once per instance.
 */
package com.velroto.betterreader.engine;

import android.text.TextUtils;

import com.velroto.betterreader.entity.BookInfo;
import com.velroto.betterreader.entity.BookshelfInfo;
import com.velroto.betterreader.utils.DaoHelper;
import com.velroto.betterreader.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class BookshelfHandler {
	
	/*初步处理图书集*/
	private List<BookshelfInfo> bookshelflist;
	List<BookInfo> initInputInfo = new ArrayList<BookInfo>();
	
	List<BookInfo> handlerInfo = new ArrayList<BookInfo>();
	
	private List<BookInfo> bookFolders;
	
	public BookshelfHandler(List<BookshelfInfo> booklist)
	{
		this.bookshelflist=booklist;
	}
	
	public void selectedBookInfo() {
		BookInfo bookInfo=null;
		bookFolders = new ArrayList<BookInfo>();
		
		if (this.bookshelflist!=null) {
			for (int i=0;i<this.bookshelflist.size();i++) {
				BookshelfInfo info =bookshelflist.get(i);
				// Rows of any other item type are still added to initInputInfo as a BookInfo with
				// no fields set.
				bookInfo=new BookInfo();
				if ("2".equals(info.getItemType())) {
					bookInfo=new BookInfo();
					bookInfo.setFolder(true);
					bookInfo.setDate(info.getAppendTime());
					bookInfo.setDrawable(FileUtils.getFolderPath());
					String title="";
					if (!TextUtils.isEmpty(info.getBookcaseName())) {
						title=info.getBookcaseName();
					}
					else
					{
						try {
							// A folder without a name takes the book title of the first row stored
							// under its id. If the lookup fails, the title stays "".
							title = DaoHelper.getDaoInstance().
									query("BookcaseNo",info.getId()).get(0).getBookTitle();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					bookInfo.setTitle(title);
					bookInfo.setId(info.getId());
					bookInfo.setParentId(info.getParentId());
					bookFolders.add(bookInfo);
				}
				else if("1".equals(info.getItemType())){
					bookInfo.setFolder(false);
					bookInfo.setDate(info.getAppendTime());
					bookInfo.setDrawable(info.getBookCover());
					bookInfo.setTitle(info.getBookTitle());
					bookInfo.setId(info.getId());
					bookInfo.setParentId(info.getParentId());
					bookInfo.setGuid(info.getBookGuid());
					bookInfo.setBookUrl(info.getBookUrl());
				}
				initInputInfo.add(bookInfo);
			}
		}
	}

	
	/*处理分组*/
	public List<BookInfo> getGroup() {
		selectedBookInfo();
		for (int i=0;i<initInputInfo.size();i++) {
			BookInfo info=initInputInfo.get(i);
			if (info.getId().equals("136")) {
				
			}
			if (!info.getParentId().equals("0")) {
				// Only the first folder with a matching id receives the item. An item whose parent
				// matches no folder is dropped from the result.
				for (int j=0;j<bookFolders.size();j++) {
					BookInfo folder = bookFolders.get(j);
					if (info.getParentId().equals(folder.getId())) {
						folder.Add(info);
						break;
					}
				}
				
			}else{
				//第一层的书籍直接添加
				if (!info.isFolder()) {
					// Inserting at index 0 places top-level books ahead of folders and reverses
					// their input order: books X then Y come out as Y, X.
					handlerInfo.add(0,info);
				}
				else
				{
					handlerInfo.add(info);
				}
				
			}
		} 
		return handlerInfo;
	}
	
}
