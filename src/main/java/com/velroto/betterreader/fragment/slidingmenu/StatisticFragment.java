/*
 * Shows the user's reading statistics: a swipeable ViewPager of child fragments with a row of page
 * dots, plus a circle chart of the ranking percentage and a text line with total reading time. The
 * layout is inflated and the pager and dots are wired when the fragment attaches. getDataFromNet
 * fills pieList from PieInfoProtocol. createSucessView then fills the chart and texts from the
 * first entry. initPie reads pieList, so getDataFromNet must have run before createSucessView.
 */
package com.velroto.betterreader.fragment.slidingmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.engine.FragmentFactory;
import com.velroto.betterreader.entity.statistic.PieInfo;
import com.velroto.betterreader.fragment.BaseFragment;
import com.velroto.betterreader.net.statistic.PieInfoProtocol;
import com.velroto.betterreader.ui.StateChangeView;
import com.velroto.betterreader.ui.statistic.StatisticCircleChartView;
import com.velroto.betterreader.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 统计界面的Fragment
 * @des 对自己的阅读时间和排名提供了一个布局。里面有一个排名的统计饼状图
 */
@SuppressLint("NewApi") public class StatisticFragment extends BaseFragment {

	private static final String TAG = "StatisticFragment";
	private ImageView iv_statistic;
	private View statisticView;
	private LinearLayout ll_dots;
	private TextView txt_time;
	private TextView txt_percent;
	private ViewPager viewPager;
	
	private ArrayList<ImageView> listDots; // 页面指示点
	private StatisticCircleChartView chart = null;
	/**
	 * Ranking rows from the server; only the first entry is shown, and it stays null until
	 * getDataFromNet runs.
	 */
	private List<PieInfo> pieList;
	private PieInfoProtocol pieInfoProtocol;
	
	
	/**
	 * Builds the whole view tree here rather than in createSucessView, so the pager, adapter and
	 * dots already exist when the success view is requested.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		statisticView = View.inflate(ViewUtils.getContext(), R.layout.fragment_drawer_statistic, null);
		
		//获取布局文件中的控件
		iv_statistic  = (ImageView) statisticView.findViewById(R.id.iv_statistic);
		ll_dots  = (LinearLayout) statisticView.findViewById(R.id.ll_dots);
		viewPager = (ViewPager) statisticView.findViewById(R.id.view_pager);
		
		// Child fragment manager, because the pager's pages are fragments nested inside this
		// fragment.
		viewPager.setAdapter(new FragAdapter(getChildFragmentManager()));
		// 设置ViewPager的滑动监听
		viewPager.setOnPageChangeListener(new PagerChangeListener());
		
		// Must follow the findViewById for ll_dots, which the dots are added to.
		initDotsView();
	}

	@Override
	public View createSucessView() {
		initPie();
		setOnReturnListener();
		return statisticView;
	}
	
	//返回按钮监听
	private void setOnReturnListener() {
		iv_statistic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	/**
	 * Runs the request synchronously through PieInfoProtocol and stores the result in pieList,
	 * then logs each row.
	 */
	@Override
	public void getDataFromNet() {
		pieInfoProtocol = new PieInfoProtocol();
		// 获取当前时间
		SimpleDateFormat sDateFormat    = new SimpleDateFormat("yyyy-MM-dd");
        String date = sDateFormat.format(new Date());
		// The path is a fixed start date, today's date as yyyy-MM-dd and the number 100, with the
		// user id as a query parameter.
		String args = "2016-1-1/" + date + "/" + "100" +"?userId=" + GlobalValues.UserID;
		pieList = pieInfoProtocol.getJsonFromNet(args);
		// 日志测试
		for (int i = 0; i < pieList.size(); i++) {
			Log.e(TAG,"排行"+pieList.get(i).toString());
		}
	}

	/**
	 * Always reports success, so no server-state check decides what is shown here.
	 */
	@Override
	public StateChangeView.ServerState getServerStatus() {
		return StateChangeView.ServerState.SUCESS_SERVER;
	}

	
	/**
	 * 在createSucessView方法中调用，不能调用getView方法，只能使用findViewById方法
	 */
	private void initPie(){
		// 从XML文件中加载出来的自定义饼状图
		chart = (StatisticCircleChartView) statisticView.findViewById(R.id.cricle_view);
		txt_time = (TextView) statisticView.findViewById(R.id.txt_time);
		txt_percent = (TextView) statisticView.findViewById(R.id.txt_percent);
		
		chart.chartRender();
		//绘制的方法
		chart.invalidate();
		// With an empty list the chart is rendered but the percentage and both texts are never
		// set.
		if (pieList.size() != 0) {
			setDataForPie(pieList.get(0));
		}
	}
	
	/*
	 * 初始化饼状图及刷新显示的数据（即排名）
	 */
	protected void setDataForPie(PieInfo pieInfo) {
		// Ranking, user count and total time arrive as strings and are parsed here; a non-numeric
		// value throws NumberFormatException.
		int ranking = Integer.parseInt(pieInfo.getRanking());
		int userCount = Integer.parseInt(pieInfo.getUserCount());
		// Share of users ranked below this user, in integer percent: ranking 30 of 200 gives
		// (200-30)*100/200 = 85.
		int per = (userCount - ranking) * 100 / userCount;
		
		// A last-place ranking gives 0, which is raised to 1 so the chart always shows some share.
		if (per <=0) {
			per = 1;
		}
		//设置百分比
		chart.setPercentage(per); 
		// An empty time is stored back into pieInfo as "0" before parsing.
		if (TextUtils.isEmpty(pieInfo.getTotalTime())) {
			pieInfo.setTotalTime("0");
		}
		int time = Integer.parseInt(pieInfo.getTotalTime());
		// Total time is in seconds: 7384 gives 7384/3600 = 2 hours and 7384/60 % 60 = 123 % 60 = 3
		// minutes.
		int house = time / 3600;
		int minute = time / 60 % 60;
		
		// 拼接阅读时长
		String str  =  "你的阅读总时间为 " + house + " 小时 " + minute + "分";
		//测试代码，待优化
		SpannableStringBuilder mse = new SpannableStringBuilder(str);
		txt_time.setText(str);
		
		String pers = new StringBuilder().append(per).toString();
		// 拼接百分比
		String str_per =  "恭喜你！击败了全国 "+ pers + " % 的同学，再接再厉！ ";
		//测试代码，待优化
		final SpannableStringBuilder msp = new SpannableStringBuilder(str_per);
		// The span runs from index 9 to 9 + digits + 1, exclusive; for 85 that is 9 to 12.
		msp.setSpan(new RelativeSizeSpan(1.5f), 9, pers.length()+1+9 , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 把百分比数字（从第9个字符开始）的字体放大为1.5倍
		txt_percent.setText(msp);
	}
	
	/**
	 * 主界面下方的小圆点：通过代码往LinearLayout中加载ImageView
	 * View - ViewGroup......-LinearLayout LayoutParams----
	 * ll_dots.addView(view): 把圆点加入LinearLayout中 
	 */
	private void initDotsView() {
		listDots = new ArrayList<ImageView>();
		// One dot per pager page, from the same constant that FragAdapter.getCount uses, so every
		// page position has a dot; page 0 starts highlighted.
		for (int i = 0; i < GlobalConstants.STATISTIC_ITEM_PAGERS; i++) {
			ImageView dotView = new ImageView(ViewUtils.getContext());
			if (i == 0) {
				dotView.setImageResource(R.drawable.login_point_selected);
			} else {
				dotView.setImageResource(R.drawable.login_point);
			}
			// 初始化圆点的高度和宽度---->wrap_content,wrap_content
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			dotView.setLayoutParams(params);
			dotView.setLeft(10);
			listDots.add(dotView);
			ll_dots.addView(dotView);
		}
	}

	/**
	 * 让所有的点变灰
	 * 
	 */
	public void resetDotsColor() {
		// Called before highlighting a new dot, so exactly one dot stays highlighted.
		for (int i = 0; i < listDots.size(); i++) {
			listDots.get(i).setImageResource(R.drawable.login_point);
		}
	}
	
	
	/**
	 * 实现滑动的监听
	 */
	class PagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		
		//滑动停止到的位置
		@Override
		public void onPageSelected(int position) {
			// position comes from the pager, which has as many pages as listDots has dots.
			resetDotsColor();
			listDots.get(position).setImageResource(R.drawable.login_point_selected);
		}

	}
	
	/**
	 * 4个Fragment共享一个viewPager，因此重写FragmentPagerAdapter类
	 * 使用getChildFragmentManager得到的FragmentManager创建
	 */
	public class FragAdapter extends FragmentPagerAdapter {
		public FragAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return GlobalConstants.STATISTIC_ITEM_PAGERS;
		}

		//初始化对应位置的Fragment对象
		@Override
		public Fragment getItem(int position) {
			// Page fragments come from FragmentFactory by position, 0 to STATISTIC_ITEM_PAGERS -
			// 1.
			return FragmentFactory.getStatistFragment(position);
		}
	}
	
}
