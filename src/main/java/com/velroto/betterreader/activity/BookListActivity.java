/*
 * Hosts a BookListFragment in fl_container and keeps the inputs it works from, read from the
 * starting intent: the search keyword, a subject code and two book lists. loadData fills the
 * public fields and initView adds the fragment.
 */
package com.velroto.betterreader.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.velroto.betterreader.BaseApplication;
import com.velroto.betterreader.R;
import com.velroto.betterreader.entity.ListBook;
import com.velroto.betterreader.fragment.BookListFragment;

import java.util.List;

/**
 * 书籍列表界面（上一个界面的分类搜索结果）<br/>
 * 采用BookListFragment展示界面<br/>
 * 
 */
public class BookListActivity extends BaseActivity {
	
	public String keyword; //搜索的关键词
	public String subjectCode;
	public List<ListBook> selectedLists;
	public List<ListBook> newLists;
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_list_container);
		BaseApplication.getInstance().addActivity(this);
		
		// 加载fragment
		addFragment();
	}
	
	private void addFragment() {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		BookListFragment listFragment = new BookListFragment();
		transaction.add(R.id.fl_container, listFragment);
		transaction.commit();
	}

	@Override
	public void loadData() {
		Intent intent = getIntent();
		keyword = intent.getStringExtra("subject_keyword");
		subjectCode = intent.getStringExtra("subjectCode");
		// Both casts are unchecked: a missing extra gives null, and a list of another element type
		// passes without error.
		selectedLists = (List<ListBook>) intent.getSerializableExtra("selectedLists");
		newLists=(List<ListBook>)intent.getSerializableExtra("newLists");
	}

}
