/*
 * Search-keyword row. initConvertView inflates the item and keeps its TextView, and refreshView
 * shows the keyword of a SearchKeyWords entry in it, so it must run after initConvertView.
 */
package com.velroto.betterreader.holder.bookstore;

import android.view.View;
import android.widget.TextView;

import com.velroto.betterreader.R;
import com.velroto.betterreader.holder.BaseHolder;
import com.velroto.betterreader.sqlite.SearchKeyWords;
import com.velroto.betterreader.utils.ViewUtils;

/**
* @ClassName: KeyWordsHolder 
* @Description: TODO(关键词的Holder) 
*
 */
public class KeyWordsHolder extends BaseHolder<SearchKeyWords>{

	private TextView tv_keywords;

	@Override
	public View initConvertView() {
		View itemView=View.inflate(ViewUtils.getContext(), R.layout.item_search_keywords, null);
		tv_keywords=(TextView) itemView.findViewById(R.id.tv_keyword);
		return itemView;
	}
	
	
	@Override
	public void refreshView(SearchKeyWords info) {
		tv_keywords.setText(info.getKeyWord());
	}

}
