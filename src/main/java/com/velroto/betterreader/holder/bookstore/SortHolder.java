/*
 * Shows one category row with its name and book count, and opens BookListActivity for that
 * category on tap. refreshView records the category code, which the click handler (wired once in
 * initConvertView) sends as the "subjectCode" extra, so a reused row opens the category it
 * currently shows.
 */
package com.velroto.betterreader.holder.bookstore;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.BookListActivity;
import com.velroto.betterreader.entity.SortItem;
import com.velroto.betterreader.holder.BaseHolder;
import com.velroto.betterreader.utils.ViewUtils;

public class SortHolder extends BaseHolder<SortItem> {
	private TextView tvSortSubject;
	private TextView tvSortNum;
	private View sortItemView;
	private String subjectCode;

	@Override
	public View initConvertView() {
		sortItemView = View.inflate(ViewUtils.getContext(), R.layout.holder_sort_item, null);
		tvSortSubject = (TextView) sortItemView.findViewById(R.id.tv_sort_subject);
		tvSortNum = (TextView) sortItemView.findViewById(R.id.tv_sort_num);
        setOnItemListener();
		return sortItemView;
	}

	private void setOnItemListener() {
		sortItemView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ViewUtils.getContext(),BookListActivity.class);
				intent.putExtra("subjectCode", subjectCode);
			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ViewUtils.getContext().startActivity(intent);
			}
		});
	}

	@Override
	public void refreshView(SortItem info) {
		subjectCode = info.getSubjectCode();
		tvSortSubject.setText(info.getSubjectName());
		// Concatenating with an empty string turns the count into a String, so the CharSequence
		// overload of setText is used and 42 shows as "42". A bare int would be taken as a
		// resource id.
		tvSortNum.setText(info.getNumber()+"");
	}
}
