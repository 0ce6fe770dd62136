/*
 * Builds the navigation drawer's content: the signed-in user's avatar and name above a list of
 * menu rows, and forwards row clicks to the host activity. onAttach loads the row titles and icons
 * and binds the host as SlidingMenuCallBack. onCreateView inflates the layout, finds the views and
 * only then fills them with data. The rows are built by pairing titles with icons by index, then
 * trimmed for any role other than teacher. A click passes the row's list position to the host
 * through getSelectedPosition.
 */
package com.velroto.betterreader.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.MainActivity;
import com.velroto.betterreader.adapter.slidingMenuAdapter;
import com.velroto.betterreader.entity.SlidingItem;
import com.velroto.betterreader.ui.CircleImageView;
import com.velroto.betterreader.utils.BitmapHelper;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenuFragment extends Fragment{
	private DrawerLayout drawerLayout;																				//声明侧滑主布局DrawerLayout
	private CircleImageView iv_user;																				//声明自定义ImageView用以显示圆形用户头像
	private TextView tv_name;																						//声明用于显示用户名称的TextView
	private ListView lv_items;																						//ListView用以填充侧滑条目
	private View slidingView;																						//声明view对象用以显示view实例
	private String[] itemTitles;
	private int[] itemIconRes;
	/**
	 * Rows actually shown, rebuilt on each setListData call, so its indices match the ListView
	 * positions passed to the callback.
	 */
	private List<SlidingItem> slidingItems;																			//声明slidingItem的list容器
	/**
	 * Host activity, set in onAttach and cleared in onDetach; row clicks reach the host only
	 * through this reference.
	 */
	public SlidingMenuCallBack callBack;
	
	/**
	 * 获取侧滑条目的标题与图标资源，并要求宿主activity实现SlidingMenuCallBack
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		itemTitles = getActivity().getResources().getStringArray(R.array.item_title);							//获取资源文件中定义的string-array，即侧滑条目的值
		// Icons pair by index with itemTitles in setListData, so the string-array must have no
		// more entries than these six icons, or itemIconRes[i] goes out of bounds.
		itemIconRes = new int[]{															//定义侧滑条目图标数组资源
				R.drawable.label_sliding_history_selec,
				R.drawable.label_sliding_comm_selec,
				R.drawable.label_sliding_collection_selec,
				R.drawable.label_sliding_statictis_selec,
				R.drawable.label_sliding_recom_selec,
				R.drawable.label_sliding_settings_selec
		};
		// A host without the callback fails at attach time with IllegalArgumentException rather
		// than on the first click.
		if(activity instanceof SlidingMenuCallBack){
			callBack = (SlidingMenuCallBack) activity;
		}else{
			throw new IllegalArgumentException("activity must implements SlidingMenuCallBack");
		}
		
	}
	/**
	 * onCreateView()用以实例化相应的View
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		slidingView = inflater.inflate(R.layout.fragment_slidingmenu, null);							//实例化主布局
		// The host must be MainActivity itself, not just any SlidingMenuCallBack, because its
		// drawerLayout field is read directly.
		MainActivity mainActivity = (MainActivity) getActivity();															//获取mainActivity对象
		drawerLayout = mainActivity.drawerLayout;																		//mainActivity中的DrawerLayout
		// Views are looked up before loadFragmentData writes to them; swapping the two calls would
		// leave iv_user, tv_name and lv_items null.
		initFragmentView();																								//初始化fragment中的控件对象
		loadFragmentData();																								//加载fragment中需要显示的数据
		return slidingView;																								//返回View，供mainActivity显示
	}
	/**
	 * initFragmentView()初始化fragment中的控件对象
	 */
	private void initFragmentView() {
		//初始化用户信息相关的对象
		iv_user = (CircleImageView) slidingView.findViewById(R.id.item_icon);												//用户头像
		tv_name = (TextView) slidingView.findViewById(R.id.item_title);													//用户名称
		
		lv_items = (ListView) slidingView.findViewById(R.id.lv_slidingMenu_1);											//条目所在的ListView
		setOnSlidingItemListener();																						//给条目显示相应的点击事件
	}
	/**
	 * 为条目显示相应的点击事件
	 */
	private void setOnSlidingItemListener() {
		lv_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {									

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {	
						// position is the row index in the adapter's list, which for non-teachers
						// already lacks the removed row.
						replaceFragment(position);																		//替换显示的fragment	
				}
			});											
	}
	/**
	 * 替换fragment
	 */
	protected void replaceFragment(int position) {
		callBack.getSelectedPosition(position);
	}
	/**
	 * loadFragmentData()用以在侧滑fragment中加载数据
	 */
	private void loadFragmentData() {
		setUserInfo();																									//给userInfo赋值
		setListItem();																									//给ListView设置数据源
	}
	/**
	 * 给ListView设置数据源
	 */
	private void setListItem() {
		List<SlidingItem> listdata = setListData();
		System.out.println("listdata"+listdata.size());
		slidingMenuAdapter adapter = new slidingMenuAdapter(getActivity(), listdata);									//设置mainActivity上下文以及listData数组实例化一个适配器对象
		lv_items.setAdapter(adapter);																					//给ListView设置个适配器
	}	
	
	private List<SlidingItem> setListData(){
		slidingItems = new ArrayList<SlidingItem>();																	//new出SlidingItem的容器lists对象
		for(int i =0;i<itemTitles.length;i++){
			SlidingItem item = new SlidingItem(getActivity().getResources().getDrawable(itemIconRes[i]), itemTitles[i]);			//实例化一个item对象
			slidingItems.add(item);																						//在lists中添加item
		}
		//普通用户跟老师用户登陆时候的侧滑栏条目数量不同
		if(!GlobalValues.UserRole.equals("teacher")){
			// Removes by index the fifth row (fifth title, recommendation icon): six rows become
			// five, so for a non-teacher a click on the settings row reports position 4 instead of
			// 5. UserRole must be non-null, since equals is called on it.
			slidingItems.remove(4);
		}
		return slidingItems;
	}
	
	/**
	 * 给用户信息赋值
	 */
	private void setUserInfo() {
		// The avatar is loaded through the shared BitmapUtils from GlobalValues.UserIcon, while
		// the name is set directly from GlobalValues.UserName.
		BitmapUtils bitmapUtils = BitmapHelper.getBitmapUtils();
		BitmapHelper.diaplayImg(bitmapUtils, iv_user, GlobalValues.UserIcon);
		tv_name.setText(GlobalValues.UserName);
	}
	/**
	 * 解除对activity回调的引用
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the host reference so the detached activity is not held; replaceFragment must not
		// run after this, as callBack is then null.
		callBack = null;
	}
	
	/**
	 * Implemented by the host; getSelectedPosition receives the clicked row's list position, which
	 * depends on the role-based trimming in setListData.
	 */
	public interface SlidingMenuCallBack{
		void getSelectedPosition(int position);
	}
}
