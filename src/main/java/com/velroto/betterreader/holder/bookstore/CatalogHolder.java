/*
 * Chapter-list row. initConvertView inflates the row layout and keeps its single TextView, and
 * refreshView writes the chapter's menu title into it.
 */
package com.velroto.betterreader.holder.bookstore;

import android.view.View;
import android.widget.TextView;

import com.velroto.betterreader.R;
import com.velroto.betterreader.entity.CatalogInfo;
import com.velroto.betterreader.holder.BaseHolder;
import com.velroto.betterreader.utils.ViewUtils;

/**
 * 
* @ClassName: CatalogHolder 
* @Description: TODO(章节视图的Holder) 
*
 */
public class CatalogHolder extends BaseHolder<CatalogInfo>{
	/**章节名*/
	private TextView tv_catalog;

	/**
	* @Title: initConvertView
	* @Description: TODO(初始化章节条目的视图)   
	* @see com.velroto.betterreader.holder.BaseHolder#initConvertView()
	*/
	@Override
	public View initConvertView() {
		View catalogView=View.inflate(ViewUtils.getContext(), R.layout.holder_catalog, null);
		// Cached so that refreshView can set the text without looking the view up again on every
		// bind.
		tv_catalog=(TextView) catalogView.findViewById(R.id.tv_catalog);
		return catalogView;
	}
	

	/**
	* @Title: refreshView
	* @Description: TODO(刷新条目视图)
	* @param info    
	* @see com.velroto.betterreader.holder.BaseHolder#refreshView(java.lang.Object)
	*/
	@Override
	public void refreshView(CatalogInfo info) {
		// Relies on initConvertView having run first, since tv_catalog is null until then.
		tv_catalog.setText(info.getMenuTitle());
	}
}
