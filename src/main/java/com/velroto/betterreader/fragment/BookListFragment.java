/*
 * Shows one list of books, chosen by how BookListActivity opened it. onAttach copies the keyword,
 * the subject code and two ready-made lists from that activity. getDataFromNet then fetches by
 * keyword, by subject code, or both. initListView binds the chosen list to the ListView, and the
 * return button finishes the activity.
 */
package com.velroto.betterreader.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.BookListActivity;
import com.velroto.betterreader.adapter.NoLoadDataAdapter;
import com.velroto.betterreader.entity.ListBook;
import com.velroto.betterreader.holder.BaseHolder;
import com.velroto.betterreader.holder.bookstore.ListBookHolder;
import com.velroto.betterreader.net.ListBookProtocol;
import com.velroto.betterreader.net.SortBookProtocol;
import com.velroto.betterreader.ui.StateChangeView;
import com.velroto.betterreader.utils.ViewUtils;

import java.util.List;

public class BookListFragment extends BaseFragment {
	private String keyword=null;
	private String subjectCode=null;

	private ListBookProtocol protocol; 
	private List<ListBook> bookLists;
	private List<ListBook> sortLists;
	public List<ListBook> selectedLists;
	public List<ListBook> newLists;
	private ListView lv_list;
	private SortBookProtocol sortBookProtocol;
	private Button btn_list_return;

	@Override
	public View createSucessView() {
		//布局文件不包含状态栏部分
		View listBookView=View.inflate(ViewUtils.getContext(),R.layout.fragment_book_list,null);
		// btn_list_return and lv_list must exist in fragment_book_list; otherwise findViewById
		// returns null and the calls that follow fail.
		btn_list_return = (Button) listBookView.findViewById(R.id.btn_list_return);
		lv_list = (ListView) listBookView.findViewById(R.id.lv_list);
		initListView();
		setOnReturnListener();
		return listBookView;
	}
	private void setOnReturnListener() {
		btn_list_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the whole host activity, not just this fragment.
				BookListFragment.this.getActivity().finish();
			}
		});

		
	}
	/**
	 * Each non-null list replaces the adapter set before it, so the last one wins: newLists over
	 * selectedLists over sortLists over bookLists. With all four null, the ListView gets no
	 * adapter.
	 */
	private void initListView() {
		if (bookLists!=null) {
			// Each row is drawn by a new ListBookHolder.
			lv_list.setAdapter(new NoLoadDataAdapter<ListBook>(bookLists) {
				@Override
				public BaseHolder<ListBook> getHolder() {
					return new ListBookHolder();
				}
			});
		}
		if (sortLists!=null) {
			lv_list.setAdapter(new NoLoadDataAdapter<ListBook>(sortLists) {
				@Override
				public BaseHolder<ListBook> getHolder() {
					return new ListBookHolder();
				}
			});
		}
		if (selectedLists!=null) {
			lv_list.setAdapter(new NoLoadDataAdapter<ListBook>(selectedLists) {
				@Override
				public BaseHolder<ListBook> getHolder() {
					return new ListBookHolder();
				}
			});
		}
		if (newLists!=null) {
			lv_list.setAdapter(new NoLoadDataAdapter<ListBook>(newLists) {
				@Override
				public BaseHolder<ListBook> getHolder() {
					return new ListBookHolder();
				}
			});
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BookListActivity; any other activity makes this cast throw a
		// ClassCastException.
		BookListActivity listActivity = (BookListActivity) activity; 
		keyword = listActivity.keyword;
		subjectCode = listActivity.subjectCode;
		selectedLists = listActivity.selectedLists;
		newLists = listActivity.newLists;
		protocol = new ListBookProtocol();	
		sortBookProtocol = new SortBookProtocol();
	}

	@Override
	public void getDataFromNet() {
		if (keyword!=null) {
			// Appends the fixed suffix /0-20 to the keyword, so the keyword java yields the path
			// java/0-20.
			bookLists = protocol.getJsonFromNet(keyword+"/0-20");
		} 
		// This is not an else branch: with both keyword and subjectCode set, both fetches run,
		// each with its own suffix (/0-10 here).
		if(subjectCode!=null) {
			sortLists =  sortBookProtocol.getJsonFromNet(subjectCode+"/0-10");
		}
	}

	@Override
	public StateChangeView.ServerState getServerStatus() {
		// A keyword or subject code reports what its fetch returned. The lists taken from the
		// activity report success; only when all four are null does it report an error.
		if (keyword!=null) {
			return checkedServerData(bookLists);
		}else if(subjectCode!=null){
			return checkedServerData(sortLists);
		}else if(selectedLists!=null){
			return StateChangeView.ServerState.SUCESS_SERVER;
		}else if(newLists!=null){
			return StateChangeView.ServerState.SUCESS_SERVER;
		}
		return StateChangeView.ServerState.ERROR_SERVER;
	}

}
