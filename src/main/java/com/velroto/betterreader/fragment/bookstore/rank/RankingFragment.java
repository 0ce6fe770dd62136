/*
 * Shows a sliding tab strip over a ViewPager of ranking pages. onCreateView inflates the layout,
 * fills mTab with four TabPageItem entries, gives the pager a ViewPagerAdapter on the child
 * fragment manager, because the pages are fragments nested in this one, styles SlidingTabLayout,
 * and only then links the strip to the pager. The adapter takes page count and titles from mTab
 * and asks FragmentFactory.getRankFragment for each page. onDetach sets the framework's child
 * fragment manager field to null through reflection.
 */
package com.velroto.betterreader.fragment.bookstore.rank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velroto.betterreader.R;
import com.velroto.betterreader.engine.FragmentFactory;
import com.velroto.betterreader.entity.TabPageItem;
import com.velroto.betterreader.ui.SlidingTabLayout;
import com.velroto.betterreader.utils.ViewUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RankingFragment extends Fragment {
	private ViewPager mViewPager;
	private SlidingTabLayout mTabLayout;
	private View rankView;
	// 装载各页卡的标题
	private List<TabPageItem> mTab;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent; the layout must hold both ids, or the later calls on mViewPager
		// or mTabLayout throw NullPointerException.
		rankView = View.inflate(ViewUtils.getContext(),
				R.layout.fragment_rank_tab, null);
		mViewPager = (ViewPager) rankView.findViewById(R.id.id_rank_pager);
		mTabLayout = (SlidingTabLayout) rankView.findViewById(R.id.id_rank_tab);
		
		// Filled before the adapter is set, since getCount returns mTab.size(); four entries give
		// positions 0 to 3.
		mTab = new ArrayList<TabPageItem>();
		//添加页卡标题和内容；
		mTab.add(new TabPageItem("下载排行", "FirstPager"));
		mTab.add(new TabPageItem("预览排行", "SecondPager"));
		mTab.add(new TabPageItem("评论排行", "ThirdPager"));
		mTab.add(new TabPageItem("收藏排行", "FourthPager"));
		//设置adapter
		
		mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
		mTabLayout.setBackgroundColor(getResources().getColor(R.color.tab_bg));
		mTabLayout.setTabTitleTextSize(20);
		mTabLayout.setTitleTextColor(getResources().getColor(R.color.white),
				getResources().getColor(R.color.white300));
		mTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.white));
		mTabLayout.setDistributeEvenly(true);
		// Linked last, after the pager has its adapter and the strip its colours and sizes.
		mTabLayout.setViewPager(mViewPager);
		return rankView;
	}

	private class ViewPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Set from getCount in notifyDataSetChanged and counted down in getItemPosition.
		 */
		private int mChildCount;

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			 // position runs from 0 to getCount() - 1, that is 0 to 3.
			 return FragmentFactory.getRankFragment(position);
		}

		@Override
		public void notifyDataSetChanged() {
			// Records the page count before the base class asks ViewPager to re-query positions.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			if (mChildCount > 0) {
				mChildCount--;
			}
			// Returning POSITION_NONE makes ViewPager drop and re-create every page on each
			// notifyDataSetChanged instead of keeping existing ones.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public int getCount() {
			// The tab count and the page count both come from mTab.
			return mTab.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The title is read from the TabPageItem at the same index as the page.
			return mTab.get(position).getTitle();
		}
	}

	/**
	 * 解除时通过反射清空子Fragment管理器
	 */
	@Override
	public void onDetach() {
		// The base detach runs first, then the support Fragment's private mChildFragmentManager
		// field on this instance is set to null.
		super.onDetach();

		try {
			// Looked up on Fragment.class, where the field is declared, not on this subclass.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			// Either reflection failure becomes an unchecked RuntimeException, so a support
			// library without this field makes detach throw.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

}
