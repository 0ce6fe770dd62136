/*
 * Fills one topic card with description, title, date and cover image, and opens BookListActivity
 * on tap. initConvertView inflates the card and wires the click once. refreshView stores the
 * topic's keywords, which the handler sends under "subject_keyword", so a reused card opens the
 * list for its current topic. SortHolder opens the same list screen, but passes a category code
 * instead of a keyword.
 */
package com.velroto.betterreader.holder.bookstore;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.BookListActivity;
import com.velroto.betterreader.entity.SubjectBook;
import com.velroto.betterreader.holder.BaseHolder;
import com.velroto.betterreader.utils.BitmapHelper;
import com.velroto.betterreader.utils.DateUtils;
import com.velroto.betterreader.utils.ViewUtils;

public class SubjectHolder extends BaseHolder<SubjectBook>{

	//专题页对应的holder，分类专题内容填充
	private TextView tv_subject_desc;
	private TextView tv_subject_name;
	private TextView tv_subject_date;
	private ImageView iv_subject_icon;
	private View subjectTtemView;
	private String keyword;
	
	@Override
	public View initConvertView() {
		subjectTtemView = View.inflate(ViewUtils.getContext(), R.layout.holder_subject_item, null);
		tv_subject_desc = (TextView) subjectTtemView.findViewById(R.id.tv_subject_desc);
		tv_subject_name = (TextView) subjectTtemView.findViewById(R.id.tv_subject_name);
		tv_subject_date = (TextView) subjectTtemView.findViewById(R.id.tv_subject_date);
		iv_subject_icon = (ImageView) subjectTtemView.findViewById(R.id.iv_subject_topic);
        setOnItemListener();
		return subjectTtemView;
	}

	private void setOnItemListener() {
		subjectTtemView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ViewUtils.getContext(),BookListActivity.class);
				intent.putExtra("subject_keyword", keyword);
			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ViewUtils.getContext().startActivity(intent);
			}
		});
	}

	@Override
	public void refreshView(SubjectBook info) {
		// The click handler reads this field at tap time; a tap before the first refreshView sends
		// null.
		keyword = info.getKeywords();
		tv_subject_desc.setText(info.getDescription());
		tv_subject_name.setText(info.getSpecialTitle());
		tv_subject_date.setText(getFormatTime(info));
		System.out.println("专题图片"+info.getSpecialCover());
		BitmapHelper.diaplayImg(bitmapUtils, iv_subject_icon, info.getSpecialCover());
	}

	/**
	 * The raw creation time is handed to DateUtils.getYMD and the result is shown as is, so the
	 * displayed format depends on that helper.
	 */
	private String getFormatTime(SubjectBook info) {
		String createTime = info.getCreateTime();
		String date = DateUtils.getYMD(createTime);
		return date;
	}
}
