/*
 * Builds the home section: a horizontal ViewPager with a row of dot indicators beneath it.
 * initConvertView inflates the layout, attaches PagerChangeListener and creates one dot per page,
 * GlobalConstants.HOME_ITEM_PAGERS in all, with the first dot highlighted. refreshView then
 * installs a ViewPagerAdapter over the given list. When a page is selected, every dot is reset to
 * the plain drawable and only the selected one is highlighted, so listDots and the pager must have
 * the same count.
 */
package com.velroto.betterreader.holder.bookstore;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.R;
import com.velroto.betterreader.entity.HomeBook;
import com.velroto.betterreader.holder.BaseHolder;
import com.velroto.betterreader.ui.GridViewNoScroll;
import com.velroto.betterreader.ui.HorizontalViewPager;
import com.velroto.betterreader.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @ClassName: HomeHolder 
 * @Description: TODO(首页Holder) 
 * 
 */
public class HomeHolder extends BaseHolder<List<?>>{
	/** 布局父组件 */
	private View homeItemView;

	/**水平滚动视图*/
	private HorizontalViewPager viewPager;

	private LinearLayout ll_dots;
	
	/**点*/
	private List<ImageView> listDots;
	
	private TextView tv_leftTitle;
	private TextView tv_rightTitle;
	String[] leftTitles={"为你推荐","书城精选","最近更新"};
	String[] rightTitles={"更多","更多","更多"};
	
	/**网络数据源*/
	private List<HomeBook.Book> lists;
	/**
	 * Maps page indices 0 to 3 to that page's slice of books, filled by getPagersList.
	 */
	private HashMap<Integer,List<HomeBook.Book>> pageMaps;
	
	/**
	 * @Title: initConvertView
	 * @Description: TODO(初始化响应视图)
	 * @return View
	 */
	public View initConvertView() {
		homeItemView= View.inflate(ViewUtils.getContext(), R.layout.holder_home, null);
		viewPager=(HorizontalViewPager) homeItemView.findViewById(R.id.vp_homeItem);
		// The listener is attached before the dots exist, but it only reads listDots when a page
		// is selected, after initDotsView has filled the list.
		viewPager.setOnPageChangeListener(new PagerChangeListener());
		ll_dots=(LinearLayout) homeItemView.findViewById(R.id.ll_dots);
		initDotsView();
		return homeItemView;
	}

	private void initDotsView() {
		listDots=new ArrayList<ImageView>();
		for (int i = 0; i <GlobalConstants.HOME_ITEM_PAGERS; i++) {
			ImageView dotView = new ImageView(ViewUtils.getContext());
			// Page 0 is shown first, so its dot starts out highlighted.
			if (i == 0) {
				dotView.setImageResource(R.drawable.login_point_selected);
			} else {
				dotView.setImageResource(R.drawable.login_point);// 默认背景
			}
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			dotView.setLayoutParams(params);
			dotView.setLeft(10);
			listDots.add(dotView);
			ll_dots.addView(dotView);
		}
	}
	class PagerChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			
		}
		@Override
		public void onPageSelected(int position) {
			resetDotsColor();
			// position indexes listDots directly, so it must stay below HOME_ITEM_PAGERS.
			listDots.get(position).setImageResource(R.drawable.login_point_selected);
		}
	}
	public void resetDotsColor(){
		for (int j = 0; j < listDots.size(); j++) {
			listDots.get(j).setImageResource(R.drawable.login_point);
		}
	}
	/**
	 * @Title: refreshView
	 * @Description: TODO(初始化数据)
	 * @return void
	 */
	public void refreshView(List<?> info) {
		// A new adapter is created on every refresh, so the pager rebuilds its pages from the new
		// list.
		viewPager .setAdapter(new ViewPagerAdapter(info));
	}
	
	/**
	* @Title: getPagersList
	* @Description: TODO(分四页放置列表)  
	* @param list    
	*/
	private void getPagersList(List<HomeBook.Book> list) {
		// subList returns end-exclusive views of the source list, so the list needs at least 16
		// items. Pages 0 to 2 get 5 books each (indices 0–4, 5–9 and 10–14), and page 3 gets only
		// index 15.
		List<HomeBook.Book> pagerList1=list.subList(0, 5);
		List<HomeBook.Book> pagerList2=list.subList(5, 10);
		List<HomeBook.Book> pagerList3=list.subList(10, 15);
		List<HomeBook.Book> pagerList4=list.subList(15, 16);
		pageMaps=new HashMap<Integer, List<HomeBook.Book>>();
		pageMaps.put(0, pagerList1);
		pageMaps.put(1, pagerList2);
		pageMaps.put(2, pagerList3);
		pageMaps.put(3, pagerList4);
	}
	
	/**
	 * 
	* @ClassName: ViewPagerAdapter 
	* @Description: TODO(嵌套的图书主页Item Adapter) 
	*
	 */
class ViewPagerAdapter extends PagerAdapter{
		
		private List<?> info;
		
		/**
		* @Title: ViewPagerAdapter
		* @Description: TODO(初始化数据源)  
		* @param info    
		*/
		public ViewPagerAdapter(List<?> info) {
			this.info=info;
		}
		@Override
		public int getCount() {
			// The page count is fixed and does not depend on the size of info.
			return GlobalConstants.HOME_ITEM_PAGERS;
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so an identity check
			// matches a view to its page.
			return arg0 == arg1;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			GridViewNoScroll gridView=new GridViewNoScroll(ViewUtils.getContext());
			gridView.setNumColumns(5);
			// info.get(position) means info must hold at least HOME_ITEM_PAGERS items, or this
			// throws IndexOutOfBoundsException.
			System.out.println("集合的大小"+info.get(position));
			container.addView(gridView);
			return gridView;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
	}

	/**
	* @Title: isTablet
	* @Description: TODO(判断是否为平板)
	* @param context
	* @return boolean    
	*/
	public boolean isTablet(Context context){
		// The masked size bits are compared by value, so both large and xlarge screens count as
		// tablets.
		return((ViewUtils.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)>= Configuration.SCREENLAYOUT_SIZE_LARGE);
	}
}
