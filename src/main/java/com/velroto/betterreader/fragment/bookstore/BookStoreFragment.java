/*
 * Book store screen: a ViewPager of five pages with a SlidingTabLayout strip above it. Tab titles
 * come from mTab, which is rebuilt each time the view is created, and the pages come from
 * FragmentFactory by position. The adapter's page count is the size of mTab, so every index in
 * mTab needs a page from the factory. The pages live in this fragment's child fragment manager.
 */
package com.velroto.betterreader.fragment.bookstore;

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

import java.util.ArrayList;
import java.util.List;

public class BookStoreFragment extends Fragment {

    private View bookstoreView;

    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;

    private List<TabPageItem> mTab = new ArrayList<TabPageItem>();
    private ArrayList<Fragment> fragments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bookstoreView = View.inflate(ViewUtils.getContext(), R.layout.fragment_bookstore, null);

        mViewPager = (ViewPager) bookstoreView.findViewById(R.id.id_view_pager);
        mTabLayout = (SlidingTabLayout) bookstoreView.findViewById(R.id.id_tab);

        // 标题、对应Fragment标识；视图重建时（如从返回栈回来）重新填写，不重复添加
        mTab.clear();
        mTab.add(new TabPageItem("首页", "FirstPager"));
        mTab.add(new TabPageItem("分类", "SecondPager"));
        mTab.add(new TabPageItem("排行", "ThirdPager"));
        mTab.add(new TabPageItem("专题", "FourthPager"));
        mTab.add(new TabPageItem("搜索", "fivthPager"));
        System.out.println("书城fragment" + getChildFragmentManager().toString());
        // The child fragment manager makes the page fragments nested under this fragment instead
        // of the activity.
        mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
        // 设置TabLayout风格
        mTabLayout.setBackgroundColor(getResources().getColor(R.color.tab_bg));
        mTabLayout.setTabTitleTextSize(20);
        mTabLayout.setTitleTextColor(getResources().getColor(R.color.white),
                getResources().getColor(R.color.white300));
        mTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.white));
        mTabLayout.setDistributeEvenly(true);
        // Called last, after the adapter and styling are set, so the strip can build its tabs from
        // getPageTitle.
        mTabLayout.setViewPager(mViewPager);
        return bookstoreView;
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Tab count as of the last notifyDataSetChanged call.
         */
        private int mChildCount;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the manager holds no fragment for the
            // position yet; later visits reuse the one it holds.
            return FragmentFactory.getFragment(position);
        }

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount(); // 当前标签数
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            // Ties the page count to mTab; a sixth title would need FragmentFactory to serve
            // position 5.
            return mTab.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTab.get(position).getTitle();
        }
    }
}
