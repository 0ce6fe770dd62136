/*
 * Lists the teacher's recommended books from GlobalValues.techerRecommendatedBookList and lets
 * rows be checked. Each tap toggles the row's checkbox and records its state in the adapter's
 * static isSelected map by position. It then asks the parent TeacherRecommendationFragment to
 * refresh its submit button.
 */
package com.velroto.betterreader.fragment.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.adapter.TeacherRecommendationContentAdapter;
import com.velroto.betterreader.entity.BookDetailInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 显示教师推荐的书籍列表
 */
public class TeacherRecommendationContentFragment extends Fragment implements AdapterView.OnItemClickListener
{
	/**
	 * One map per book, built in the same order as the global list, so a row position indexes
	 * both.
	 */
	List<HashMap<String, Object>> list=new ArrayList<>();
	private ListView view;
	private String guid;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view =  (ListView) inflater.inflate(R.layout.fragment_drawer_teacher_recommendation_content, container,false);
		view.setOnItemClickListener(this);
		InitView();
		return view;
	}
	/***
	 * 动态加载数据
	 */
	public void InitView() {
		// Cleared first so a repeated call does not append the books a second time.
		list.clear();  
		for (int i = 0; i < GlobalValues.techerRecommendatedBookList.size(); i++) {
			BookDetailInfo bf=GlobalValues.techerRecommendatedBookList.get(i);
			HashMap<String, Object> map=new HashMap<>();
			map.put("img", bf.getBookCover());
			map.put("tv_bookname", bf.getBookTitle());
			map.put("tv_bookAuthor", bf.getBookAuthor());
			map.put("bookGuid", bf.getBookGuid());
			list.add(map);
		} 
		TeacherRecommendationContentAdapter adapter=new TeacherRecommendationContentAdapter(getActivity(), list);
		view.setAdapter(adapter);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row view carries the adapter's view holder as its tag, giving direct access to its
		// checkbox.
		TeacherRecommendationContentAdapter.TeacherRecommendationViewHolder holder = (TeacherRecommendationContentAdapter.TeacherRecommendationViewHolder) view.getTag();
		holder.cb_bookSelect.toggle();//切换选中状态
		// The static map keyed by position is what the parent reads to find checked books and to
		// enable its button.
		TeacherRecommendationContentAdapter.isSelected.put(position, holder.cb_bookSelect.isChecked());
		setBookGuid(position);
		// Assumes this fragment is nested in a TeacherRecommendationFragment; another parent makes
		// the cast throw ClassCastException.
		TeacherRecommendationFragment parentFragment=(TeacherRecommendationFragment) this.getParentFragment();
		parentFragment.UpdateBottomButton();
	}
	/**
	 * 这里返回的书籍时选择的书籍 而不是推荐的所有书籍
	 * @return select book guid
	 */
	public String getBookGuid()
	{
		return guid;
	}
	/**记录选中书籍的guid*/
	private void setBookGuid(int position)
	{
		// Set on every tap, so guid holds the most recently tapped row whether the tap checked or
		// unchecked it.
		HashMap<String, Object> bookMap = list.get(position);
		System.out.println("选中的书籍"+bookMap.get("bookGuid"));
		guid=bookMap.get("bookGuid").toString();
	}
}
