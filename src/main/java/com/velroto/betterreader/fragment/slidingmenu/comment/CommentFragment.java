/*
 * Hosts two swipeable pages, one for the user's own comments and one for replies to them, under a
 * tab strip. onCreateView inflates the layout and makes the arrow icon close the whole hosting
 * activity. It then adds two tab items to mTab and binds a ViewPager, through the inner adapter,
 * to a styled SlidingTabLayout. The adapter takes its page count and titles from mTab and asks
 * FragmentFactory for each page's fragment by position. It uses the child fragment manager, so the
 * pages are nested inside this fragment.
 */
package com.velroto.betterreader.fragment.slidingmenu.comment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroto.betterreader.R;
import com.velroto.betterreader.engine.FragmentFactory;
import com.velroto.betterreader.entity.TabPageItem;
import com.velroto.betterreader.ui.SlidingTabLayout;
import com.velroto.betterreader.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends Fragment {
	private View commentView;
	
	private LinearLayout ll_mycomm;
	private TextView tv_mycomm;
	private LinearLayout ll_reply;
	private TextView tv_reply;
	private ViewPager mViewPager;
	/**
	 * Tab items in page order; the adapter's page count and titles both come from this list, so
	 * index 0 is the first page.
	 */
	private List<TabPageItem> mTab = new ArrayList<TabPageItem>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//获得主布局视图
		commentView = View.inflate(ViewUtils.getContext(), R.layout.fragment_sliding_comment, null);

		//退出图标
		ImageView iv_return = (ImageView) commentView.findViewById(R.id.iv_comm_sliding_arrow);
				
		//点击退出事件
		setReturnListener(iv_return);
        
        // Each item pairs a visible title with a second string; only the title is read here, by
        // getPageTitle.
        mTab.add(new TabPageItem("我的评论", "FirstPager"));
        mTab.add(new TabPageItem("回复我的", "SecondPager"));
        
        ViewPager mViewPager = (ViewPager) commentView.findViewById(R.id.id_comment_pager);
        // getChildFragmentManager makes the page fragments children of this fragment, so they are
        // managed with it rather than with the activity.
        mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
        
        SlidingTabLayout mTabLayout = (SlidingTabLayout) commentView.findViewById(R.id.id_tab);
        mTabLayout.setBackgroundColor(getResources().getColor(R.color.tab_bg));
        mTabLayout.setTabTitleTextSize(20);
        mTabLayout.setTitleTextColor(getResources().getColor(R.color.white),
        		getResources().getColor(R.color.white300));
        mTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.white));
        mTabLayout.setDistributeEvenly(true);
        mTabLayout.setViewPager(mViewPager);
		
		return commentView;
	}
	
	/**
	 * 根据互动内容，设置tab按钮的样式
	 * @param position
	 */
	protected void selectedTabView(int position) {
		
		// Only paints the chosen tab as highlighted; it never restores the other tab's colors, and
		// any position other than 0 or 1 changes nothing.
		switch (position) {
		case 0: //选中我的评论
			ll_mycomm.setBackgroundColor(Color.parseColor("#06A9F7"));
			tv_mycomm.setTextColor(Color.parseColor("#ffffff"));
			
			break;
		case 1:
			ll_reply.setBackgroundColor(Color.parseColor("#06A9F7"));
			tv_reply.setTextColor(Color.parseColor("#ffffff"));
		
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 点击退出事件
	 * @param iv_return
	 */
	private void setReturnListener(ImageView iv_return) {
		iv_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
	}
	
	private class ViewPagerAdapter extends FragmentPagerAdapter {

		private int mChildCount = 0;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 or 1, matching the order of mTab; what each page shows is decided by
            // FragmentFactory.
            return FragmentFactory.getCommentFragment(position);
        }

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
            }
            // Always reporting POSITION_NONE makes the ViewPager discard and recreate every page
            // on notifyDataSetChanged. mChildCount is set to the page count just before that and
            // counts down by one per call, stopping at zero.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mTab.size();
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
        	return mTab.get(position).getTitle();
        }
    }
}
