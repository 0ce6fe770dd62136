/*
 * Builds a tree of folders and books, where each node keeps its children in itemList and a back
 * link to its parent in parentFolder. Add and Delete keep both links in step, and GetPic reads a
 * child's cover by position.
 */
package com.velroto.betterreader.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Book类包含了目录和图书信息
 * 这个类包括目录信息，和书本信息。
 */
public class BookInfo {

	public String getBookCover() {
		return bookCover;
	}

	public void setBookCover(String bookCover) {
		this.bookCover = bookCover;
	}

	public String getGuid() {
		return guid;
	}
	

	public String getBookUrl() {
		return bookUrl;
	}

	public void setBookUrl(String bookUrl) {
		this.bookUrl = bookUrl;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public boolean isLocalBook() {
		return isLocalBook;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public void setLocalBook(boolean isLocalBook) {
		this.isLocalBook = isLocalBook;
	}

	/**
	 * Also read and written by getDrawable and setDrawable, so both accessor pairs share this one
	 * value.
	 */
	private String bookCover;// 封面图片资源
	private String bookUrl;
	private String id;

	private String parentId;//父类的id

	private String title;

	private String guid ;// 在线图书和目录的GUID

	private String localPath;// 记录存储在磁盘中文件的路径

	private boolean isLocalBook;

	private List<BookInfo> itemList;// 目录的子项目列表
	private boolean isFolder;// 判断是不是目录的属性
	private String date;
	
	private BookInfo parentFolder;// 指向父级目录，当前级的目录为根时，有为null
	/**
	 * Sets the child's back link, then appends folders at the end and puts books at index 0:
	 * adding folder F, book A, then book B gives [B, A, F]. Call setFolder before Add, since the
	 * slot is chosen here.
	 */
	public void Add(BookInfo it) {
		it.setParentFolder(this);
		if (it.isFolder()) {
			itemList.add(it);
		} else
			itemList.add(0, it);
	}
	// 从父节点删除
	public void Delete(BookInfo it) {
		// The back link is cleared even if the child is absent; remove uses equals, which BookInfo
		// does not override, so only the same instance is taken out.
		it.setParentFolder(null);
		itemList.remove(it);
	}
	//构造函数
	public BookInfo() {
		 // Each String field except bookUrl starts empty, so bookUrl alone reads null before its
		 // setter runs.
		 itemList = new ArrayList<BookInfo>();
		 isFolder = false;
		 isLocalBook = false;
		 parentFolder = null;
		 date = "";
		 id="";
		 bookCover = "";
		 title = "";
		 parentId = "";
		 guid="";
		 localPath="";
	}

	public BookInfo getParentFolder() {
		return parentFolder;
	}

	public void setParentFolder(BookInfo parentFolder) {
		this.parentFolder = parentFolder;
	}
	
	public List<BookInfo> getItemList() {
		return itemList;
	}

	public void setItemList(List<BookInfo> itemList) {
		this.itemList = itemList;
	}
	/**
	 * i counts from 1: with three children, GetPic(3) returns the cover of itemList.get(2) and
	 * GetPic(4) returns null; each branch below returns the same getDrawable.
	 */
	public String GetPic(int i) {
		if (itemList.size() >= i) {
			BookInfo bt = itemList.get(i - 1);
			if (bt.getClass().getName()
					.equalsIgnoreCase(BookInfo.class.getName())) {
				if (!bt.isFolder()) {
					return bt.getDrawable();
				} else {
					return bt.getDrawable();
				}
			} else {
				return bt.getDrawable();
			}
		} else
			return null;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getDrawable() {
		return bookCover;
	}
	public void setDrawable(String drawable) {
		this.bookCover = drawable;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public boolean isFolder() {
		return isFolder;
	}
	public void setFolder(boolean isFolder) {
		this.isFolder = isFolder;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}

}
