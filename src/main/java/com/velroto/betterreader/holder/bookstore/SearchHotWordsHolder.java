/*
 * Shows one hot search keyword and, when it is tapped, opens SearchBooksActivity with that
 * keyword. refreshView stores the keyword in a field that the click handler reads at tap time, so
 * a reused row searches for the word it currently shows.
 */
package com.velroto.betterreader.holder.bookstore;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.SearchBooksActivity;
import com.velroto.betterreader.entity.SearchKeys;
import com.velroto.betterreader.holder.BaseHolder;
import com.velroto.betterreader.utils.ViewUtils;

public class SearchHotWordsHolder extends BaseHolder<SearchKeys> {

	private TextView tv_search_word;
	private String hotWord_search;

	@Override
	public View initConvertView() {
		View searchWordItemView = View.inflate(ViewUtils.getContext(), R.layout.holder_search_words, null);
		tv_search_word = (TextView) searchWordItemView.findViewById(R.id.tv_search_name);
		setOnKeyListener();
		return searchWordItemView;
	}

	private void setOnKeyListener() {
		tv_search_word.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ViewUtils.getContext(),SearchBooksActivity.class);
				// The keyword travels under the extra "hotWord_search"; a tap before any
				// refreshView sends null.
				intent.putExtra("hotWord_search", hotWord_search);
			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ViewUtils.getContext().startActivity(intent);
			}
		});
	}

	@Override
	public void refreshView(SearchKeys info) {
		  hotWord_search = info.getKeyword();
		  tv_search_word.setText(info.getKeyword());
	}
}
