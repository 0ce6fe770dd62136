/*
 * Hosts one sliding-menu screen at a time: initView builds the list of menu fragments and hands it
 * to FragmentChangeManager, which shows the fragment whose position matches the "index" extra
 * inside fl_sliding.
 */
package com.velroto.betterreader.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.velroto.betterreader.BaseApplication;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.fragment.FragmentChangeManager;
import com.velroto.betterreader.fragment.slidingmenu.CollectionFragment;
import com.velroto.betterreader.fragment.slidingmenu.HistoryFragment;
import com.velroto.betterreader.fragment.slidingmenu.SettingFragment;
import com.velroto.betterreader.fragment.slidingmenu.StatisticFragment;
import com.velroto.betterreader.fragment.slidingmenu.TeacherRecommendationFragment;
import com.velroto.betterreader.fragment.slidingmenu.comment.CommentFragment;

import java.util.ArrayList;

public class SlidingActivity extends BaseActivity {
	private final static String TAG = "SlidingActivity";

	@Override
	public void initView() {
		BaseApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_slidingactivity);
		
		Intent intent = this.getIntent();

		// The intent must carry extras, since getExtras is dereferenced directly.
		int index = intent.getExtras().getInt("index");
		HistoryFragment mHistoryFragment = new HistoryFragment();
		CommentFragment mCommentFragment = new CommentFragment();
		CollectionFragment mCollectionFragment = new CollectionFragment();
		StatisticFragment mStatisticFragment = new StatisticFragment();
		TeacherRecommendationFragment mTeacherRecommendationFragment = new TeacherRecommendationFragment();
		SettingFragment mSettingFragment = new SettingFragment();
		
		ArrayList<Fragment> mSlidingFragments = new ArrayList<Fragment>();
		mSlidingFragments.add(mHistoryFragment);
		mSlidingFragments.add(mCommentFragment);
		mSlidingFragments.add(mCollectionFragment);
		mSlidingFragments.add(mStatisticFragment);
		// The teacher fragment is inserted before the settings fragment, so settings sits at
		// position 5 for a "teacher" role and at 4 otherwise. Callers must pass an index that
		// matches the current role, and UserRole must be non-null.
		if(GlobalValues.UserRole.equals("teacher"))
			mSlidingFragments.add(mTeacherRecommendationFragment);
		mSlidingFragments.add(mSettingFragment);
		
		FragmentChangeManager fcm = new FragmentChangeManager(
				getSupportFragmentManager(), R.id.fl_sliding, mSlidingFragments);

		fcm.setFragments(index);
		
	}

	@Override
	public void loadData() {
		super.loadData();
	}

}
