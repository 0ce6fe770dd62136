/*
 * Shows a book's brief description, copied from the host BookDetailActivity at attach time, with a
 * button that opens the catalog screen for the same book guid.
 */
package com.velroto.betterreader.fragment.bookdetail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.BookDetailActivity;
import com.velroto.betterreader.activity.CatalogActivity;
import com.velroto.betterreader.fragment.BaseFragment;
import com.velroto.betterreader.ui.StateChangeView;
import com.velroto.betterreader.utils.ViewUtils;

public class BriefDetailFragment extends BaseFragment {
	private String briefContent;
	private String bookGuid;
	private Button btn_catalog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be BookDetailActivity; the brief text and guid are copied here once,
		// before createSucessView reads them.
		BookDetailActivity bookDetailActivity = (BookDetailActivity) activity;
		briefContent = bookDetailActivity.getBriefContent();
		bookGuid = bookDetailActivity.getBookGuid();
	}

	/**
	 * Nothing to fetch, because the content has already come from the host activity.
	 */
	@Override
	public void getDataFromNet() {

	}

	@Override
	public View createSucessView() {
		View briefView = View.inflate(ViewUtils.getContext(), R.layout.fragment_detail_brief, null);
		TextView tv_brief_content = (TextView) briefView.findViewById(R.id.tv_brief_content);
		tv_brief_content.setText(briefContent);
		btn_catalog = (Button) briefView.findViewById(R.id.btn_brief_catalog);
		setOnCatalogListener();
		return briefView;
	}

	private void setOnCatalogListener() {
		btn_catalog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// CatalogActivity receives the book guid under the extra key "catalog_bookGuid".
				Intent intent = new Intent(getActivity(), CatalogActivity.class);
				intent.putExtra("catalog_bookGuid", bookGuid);
				startActivity(intent);
			}
		});
	}

	/**
	 * Always reports success, since this fragment makes no network request that could fail.
	 */
	@Override
	public StateChangeView.ServerState getServerStatus() {
		return StateChangeView.ServerState.SUCESS_SERVER;
	}

}
