/*
 * Builds the bookshelf cover screen: a ScrollLayout holding one four-column GridView page per
 * block of 16 books, with a page indicator. The constructor runs initConvertView and then
 * refreshView. That order is required because refreshView uses scrollLayout, pageIndicator and
 * loading, which only initConvertView assigns. Each page gets a GridViewAdapter built from the
 * whole list and that page's index. getCoverHolder returns the inflated root.
 */
package com.velroto.betterreader.holder.bookshelf;

import android.view.View;
import android.widget.GridView;

import com.velroto.betterreader.R;
import com.velroto.betterreader.adapter.GridViewAdapter;
import com.velroto.betterreader.entity.BookshelfInfo;
import com.velroto.betterreader.ui.PageControlView;
import com.velroto.betterreader.ui.ScrollLayout;
import com.velroto.betterreader.utils.ViewUtils;

import java.util.List;

/**
 * 
* @ClassName: BookselfCoverHolder 
* @Description: TODO(封面视图的的holder) 
*
 */
public class BookselfCoverHolder {
	/**数据源*/
	private List<BookshelfInfo> bookInfos;
	/**视图父组件*/
	private View coverView;
	private ScrollLayout scrollLayout;
    private PageControlView pageIndicator;
    private GridView gridView;
	public BookselfCoverHolder(List<BookshelfInfo> bookInfos){
		this.bookInfos=bookInfos;
		initConvertView();
		refreshView();
	}
	
	/**
	* @Title: initConvertView
	* @Description: TODO(初始化视图)
	* @return void    
	*/
	public void initConvertView() {
		coverView=View.inflate(ViewUtils.getContext(), R.layout.holder_bookself_cover, null);
		scrollLayout=(ScrollLayout) coverView.findViewById(R.id.ScrollLayout);
	    pageIndicator=(PageControlView) coverView.findViewById(R.id.pageControl);
	    // Must be set before refreshView, which binds it whenever there is more than one page.
	    loading=new DataLoading();
	}
	
	private static final int APP_PAGE_SIZE = 16;
	/**
	* @Title: refreshView
	* @Description: TODO(刷新视图)
	*/
	public void refreshView() {
		// The division is integer division done before ceil, so the count is size / 16 + 1: 20
		// books give 1 + 1 = 2 pages, and 5 books give 0 + 1 = 1.
		int pageCount = (int) Math.ceil(bookInfos.size() / APP_PAGE_SIZE) + 1;
	    if (pageCount == 1) {
	        addGridView(pageCount);
	    } else {
	        addGridView(pageCount);
	        // Bound only when there are two or more pages, and only after addGridView, because
	        // loading records the layout's child count (the number of pages) at bind time.
	        pageIndicator.bindScrollViewGroup(scrollLayout);
	        loading.bindScrollViewGroup(scrollLayout);
	    }
	}
	
	private void addGridView(int pageCount) {
	     for (int i = 0; i < pageCount; i++) {
	        // gridView is overwritten on each pass, so after the loop it refers only to the last
	        // page added.
	        gridView = new GridView(ViewUtils.getContext());
	        gridView.setNumColumns(4);
	        gridView.setPadding(0, 50, 0, 0);
	        gridView.setAdapter(new GridViewAdapter(bookInfos,i));
	        scrollLayout.addView(gridView);
	    }
	}

	private DataLoading loading ;
	class DataLoading {
		private int count;
		public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
			count = scrollViewGroup.getChildCount();
			scrollViewGroup.setOnScreenChangeListenerDataLoad(new ScrollLayout.OnScreenChangeListenerDataLoad() {
				public void onScreenChange(int currentIndex) {
					
				}
			});
		}
	}
	
	/**
	* @Title: getCoverHolder
	* @Description: TODO(获取封面视图)
	* @return View    
	*/
	public View getCoverHolder() {
		return coverView;
	}
}
