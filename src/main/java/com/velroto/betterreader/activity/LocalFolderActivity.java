/*
 * Shows two local-book pages in a swipeable pager under a two-tab strip, with one shared row of
 * select-all, delete and load buttons. Swiping or tapping a tab updates the tab colours and the
 * isCurrentIntelligent flag. The flag then routes each bottom button to the first or second page's
 * fragment. Each fragment reports "No_Select" or "Have_Select" back through its listener
 * interface, and that greys out or re-enables delete and load. The fragment fields are filled only
 * by the pager adapter, so they stay null until the pager has built its pages.
 */
package com.velroto.betterreader.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroto.betterreader.BaseApplication;
import com.velroto.betterreader.R;
import com.velroto.betterreader.adapter.IntelligentLoadBookAdapter;
import com.velroto.betterreader.engine.FragmentFactory;
import com.velroto.betterreader.fragment.bookshelf.IntelligentLoadBookFragment;
import com.velroto.betterreader.fragment.bookshelf.IntelligentLoadBookFragment.IntelligentBottomBtnClickListener;
import com.velroto.betterreader.fragment.bookshelf.LocalMobileFolderFragment;
import com.velroto.betterreader.fragment.bookshelf.LocalMobileFolderFragment.LocalMobileBottomBtnClickListener;
import com.velroto.betterreader.sqlite.BaseDaoImpl;
import com.velroto.betterreader.sqlite.BooksInBookshelf;

/**
 * Implements both fragments' listener interfaces, so whichever page is active can drive the shared
 * button row.
 */
public class LocalFolderActivity extends FragmentActivity implements OnClickListener,
LocalMobileBottomBtnClickListener,IntelligentBottomBtnClickListener{

	private ViewPager mViewPager;
	private LinearLayout ll_local_book, ll_local_catalog;
	private TextView tv_local_book, tv_local_catalog;
	ImageView leftArrow;
	Button btn_selectAll, btn_delete, btn_loadBook;
	private FragmentManager fragmentManager;
	private IntelligentLoadBookFragment fragment1;
	private LocalMobileFolderFragment fragment2;
	/**
	 * True while page 0 is shown. Every bottom-button handler reads it to pick fragment1 or
	 * fragment2.
	 */
	boolean isCurrentIntelligent;
	/**
	 * Public and assigned last in onCreate, so it is still null while initTabPagerView runs.
	 */
	public BaseDaoImpl<BooksInBookshelf, Integer> sqliteBookDao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView below, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		BaseApplication.getInstance().addActivity(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		
		BaseApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_local_folder);
		// Must be set before initTabPagerView, because the adapter is constructed with this
		// manager.
		fragmentManager = getSupportFragmentManager();
		initTabPagerView();
		leftArrow = (ImageView) findViewById(R.id.iv_back_arrow_local_folder);
		btn_selectAll = (Button) findViewById(R.id.local_btn_select);
		btn_delete = (Button) findViewById(R.id.local_btn_delete);
		btn_loadBook = (Button) findViewById(R.id.local_btn_loadbook);
		
		
		
		
		leftArrow.setOnClickListener(this);
		btn_selectAll.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		btn_loadBook.setOnClickListener(this);
		// Matches the pager's first page, which is index 0 on a fresh start.
		isCurrentIntelligent = true;
		 
		sqliteBookDao = new BaseDaoImpl<BooksInBookshelf, Integer>(this,
				BooksInBookshelf.class);
	}

	private void initTabPagerView() {
		ll_local_book = (LinearLayout) findViewById(R.id.ll_local_book);
		tv_local_book = (TextView) findViewById(R.id.tv_local_book);

		ll_local_catalog = (LinearLayout) findViewById(R.id.ll_local_catalog);
		tv_local_catalog = (TextView) findViewById(R.id.tv_local_catalog);

		ll_local_book.setOnClickListener(this);
		ll_local_catalog.setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(R.id.id_local_pager);

		// FragmentPagerAdapter creates pages lazily during layout, so fragment1 and fragment2 are
		// only filled in once the pager populates.
		mViewPager.setAdapter(new ViewPagerAdapter(fragmentManager));

		setOnViewPagerListener();
		
	}

	private void setOnViewPagerListener() {
		mViewPager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			// Fires for swipes and for setCurrentItem calls from onTabClick, so the flag stays in
			// step with both ways of changing page.
			public void onPageSelected(int arg0) {
				if(arg0 == 0)	isCurrentIntelligent = true;
				else	isCurrentIntelligent = false;
				
				resetTabView();
				selectedTabView(arg0);

			}

		});
	}

	/**
	 * Only 0 and 1 are highlighted; any other index leaves both tabs in their reset colours.
	 */
	protected void selectedTabView(int args) {
		switch (args) {
		case 0:
			ll_local_book.setBackgroundColor(Color.parseColor("#06A9F7"));
			tv_local_book.setTextColor(Color.parseColor("#ffffff"));
			break;
		case 1:
			ll_local_catalog.setBackgroundColor(Color.parseColor("#06A9F7"));
			tv_local_catalog.setTextColor(Color.parseColor("#ffffff"));
			break;
		}
	}

	/**
	 * Called before every highlight so that exactly one tab ends up coloured.
	 */
	protected void resetTabView() {
		ll_local_book.setBackgroundColor(Color.parseColor("#ffffff"));
		tv_local_book.setTextColor(Color.parseColor("#000000"));
		ll_local_catalog.setBackgroundColor(Color.parseColor("#ffffff"));
		tv_local_catalog.setTextColor(Color.parseColor("#000000"));

	}

	@Override
	public void onClick(View v) {
		// Every click passes through onTabClick first; it ignores non-tab ids, and the switch
		// below ignores tab ids, so each view gets one handler.
		onTabClick(v);
		switch (v.getId()) {
		case R.id.iv_back_arrow_local_folder:
			onClickLeftArrow(v);
			break;
		case R.id.local_btn_select:
			onClickSelectAll(v);
			break;
		case R.id.local_btn_delete:
			onClickDelete(v);
			break;
		case R.id.local_btn_loadbook:
			onClickLoadBook(v);
			break;
		}
	}

	/**
	 * Colours the tab directly as well, because setCurrentItem on the page already showing does
	 * not fire onPageSelected.
	 */
	private void onTabClick(View v) {
		switch (v.getId()) {
		case R.id.ll_local_book:
			resetTabView();
			ll_local_book.setBackgroundColor(Color.parseColor("#06A9F7"));
			tv_local_book.setTextColor(Color.parseColor("#ffffff"));
			mViewPager.setCurrentItem(0);
			break;
		case R.id.ll_local_catalog:
			resetTabView();
			ll_local_catalog.setBackgroundColor(Color.parseColor("#06A9F7"));
			tv_local_catalog.setTextColor(Color.parseColor("#ffffff"));
			mViewPager.setCurrentItem(1);
			break;
		}

	}

	private void onClickLeftArrow(View v) {
		
		finish();
	}
	
	/**
	 * Routes by the flag to the visible page's fragment, which the adapter must already have
	 * assigned.
	 */
	private void onClickSelectAll(View v) {
		if(isCurrentIntelligent)	fragment1.selectAll();
		else	fragment2.selectAll();

		
		
	}
	
	/**
	 * Closes the activity after the delete, whichever page ran it.
	 */
	private void onClickDelete(View v){
		if(isCurrentIntelligent){
			IntelligentLoadBookAdapter.isSelected.size();
			

			fragment1.delete();
			
		}
		else{
			fragment2.delete();
		}
		finish();
	}
	/**
	 * As with delete, the activity finishes straight after the chosen fragment loads its books.
	 */
	private void onClickLoadBook(View v){
		if(isCurrentIntelligent){
			fragment1.loadBookToBookshelf();
		}
		else{
			fragment2.loadBookToBookshelf();
		}
		finish();

	}
	
	/**
	 * "No_Select" disables and greys delete and load, "Have_Select" restores them, and any other
	 * message changes nothing. Both callbacks share the same body, so whichever page reported last
	 * sets the button state.
	 */
	@Override
	public void OnIntelligentBottomBtnClickListener(String message) {
		if(message == "No_Select"){
			btn_delete.setClickable(false);
			btn_loadBook.setClickable(false);
			btn_delete.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_button_shape_gray));
			btn_loadBook.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_button_shape_gray));
		}
		else if(message == "Have_Select"){
			btn_delete.setClickable(true);
			btn_loadBook.setClickable(true);
			btn_delete.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_button_shape));
			btn_loadBook.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_button_shape));
		}
	}
	@Override
	public void OnLocalMobileBottomBtnClickListener(String message) {
		
		if(message == "No_Select"){
			btn_delete.setClickable(false);
			btn_loadBook.setClickable(false);
			btn_delete.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_button_shape_gray));
			btn_loadBook.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_button_shape_gray));
		}
		else if(message == "Have_Select"){
			btn_delete.setClickable(true);
			btn_loadBook.setClickable(true);
			btn_delete.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_button_shape));
			btn_loadBook.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_button_shape));
		}
	}
	/**
	 * A fixed two-page adapter. Position 0 maps to fragment1 and every other position to
	 * fragment2.
	 */
	private class ViewPagerAdapter extends FragmentPagerAdapter {
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			System.out.println("本地书籍" + position);
			if (position == 0) {
				// The fragment fields are assigned here for a new page, and in instantiateItem for
				// a page the fragment manager restored, so the bottom-button handlers find both.
				fragment1 = (IntelligentLoadBookFragment) FragmentFactory
						.getLocalBookFragment(position);
				return fragment1;
			} 
			else {
				fragment2 = (LocalMobileFolderFragment) FragmentFactory
						.getLocalBookFragment(position);
				return fragment2;
			}
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After a rotation or restore the saved pages are reused and getItem is not called.
			Object page = super.instantiateItem(container, position);
			// Same position-to-field mapping as getItem, so the casts hold only if FragmentFactory
			// returns these two types for those positions.
			if (position == 0)	fragment1 = (IntelligentLoadBookFragment) page;
			else	fragment2 = (LocalMobileFolderFragment) page;
			return page;
		}

		/**
		 * Reset to the page count on each notifyDataSetChanged and counted down once per
		 * getItemPosition call, never below zero. The returned position does not depend on it.
		 */
		private int mChildCount = 0;
		@Override
		public void notifyDataSetChanged() {
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		// Always report the page as changed so the pager rebuilds it
		@Override
		public int getItemPosition(Object arg0) {
			if (mChildCount > 0) {
				mChildCount--;
			}
			return POSITION_NONE;
		}
		@Override
		public int getCount() {
			// Two pages means positions 0 and 1 only, which matches the two tabs and the two cases
			// in selectedTabView.
			return 2;
		}
	}
}
