/*
 * Keeps a fixed list of fragments in one container. The constructor adds them all in a single
 * transaction with only the first visible. setFragments then shows the chosen index and hides the
 * rest, so switching never re-adds a fragment.
 */
package com.velroto.betterreader.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * 在同一容器中切换多个Fragment：全部只添加一次，先显示第一个，切换时显示一个、隐藏其余
 */
public class FragmentChangeManager {
	private FragmentManager mFragmentManager;
	private ArrayList<Fragment> mFragments;

	public FragmentChangeManager(FragmentManager fm, int containerViewId, ArrayList<Fragment> fragments) {
		mFragmentManager = fm;
		mFragments = fragments;
		FragmentTransaction ft = fm.beginTransaction();
		for (Fragment fragment : fragments) {
			ft.add(containerViewId, fragment);
			// Compares by reference with the first element; an empty list skips the loop and
			// commits an empty transaction.
			if (fragment != fragments.get(0)) {
				ft.hide(fragment);
			}
		}
		ft.commit();
	}

	/**
	 * An index outside 0..size-1 hides every fragment.
	 */
	public void setFragments(int index) {
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		for (int i = 0; i < mFragments.size(); i++) {
			if (i == index) {
				ft.show(mFragments.get(i));
			} else {
				ft.hide(mFragments.get(i));
			}
		}
		ft.commit();
	}
}
