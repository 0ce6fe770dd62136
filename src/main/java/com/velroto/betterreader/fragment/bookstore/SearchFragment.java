/*
 * Builds the bookstore search page inside a pull-to-refresh scroll view. It shows a grid of hot
 * keywords, a row of five keywords drawn at random, a pager of hot books five to a page with dot
 * indicators, and a horizontal strip of the same hot books. getDataFromNet fills keysLists and
 * hotLists, and createSucessView binds the keyword grid, the pager pages and the strip to those
 * two list objects. A pull-down runs GetDataTask, which fetches again off the UI thread, refills
 * the same lists, rebuilds the pages and redraws. Tapping a keyword or the search bar opens
 * SearchBooksActivity, and tapping a book opens BookDetailActivity with that book's details.
 */
package com.velroto.betterreader.fragment.bookstore;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.BookDetailActivity;
import com.velroto.betterreader.activity.SearchBooksActivity;
import com.velroto.betterreader.adapter.NoLoadDataAdapter;
import com.velroto.betterreader.entity.BookDetailInfo;
import com.velroto.betterreader.entity.HotBook;
import com.velroto.betterreader.entity.SearchKeys;
import com.velroto.betterreader.fragment.BaseFragment;
import com.velroto.betterreader.holder.BaseHolder;
import com.velroto.betterreader.holder.bookstore.SearchBookHolder;
import com.velroto.betterreader.holder.bookstore.SearchHotBookHolder;
import com.velroto.betterreader.holder.bookstore.SearchHotWordsHolder;
import com.velroto.betterreader.myinterface.MyItemClickListener;
import com.velroto.betterreader.net.HotBookProtocol;
import com.velroto.betterreader.net.SearchKeysProtocol;
import com.velroto.betterreader.ui.FlowLayout;
import com.velroto.betterreader.ui.GridViewNoScroll;
import com.velroto.betterreader.ui.HorizontalViewPager;
import com.velroto.betterreader.ui.StateChangeView;
import com.velroto.betterreader.ui.refreshedview.PullToRefreshBase;
import com.velroto.betterreader.ui.refreshedview.PullToRefreshScrollView;
import com.velroto.betterreader.utils.DateUtils;
import com.velroto.betterreader.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 书城Fragment-搜索
 */
public class SearchFragment extends BaseFragment implements MyItemClickListener {

	private View searchView;
	private GridViewAdapter gridViewAdapter;
	/**
	 * Maps pager positions 0 to 3 to a slice of hotLists holding up to five books, or to null when
	 * there are too few books to fill that page; getPagersList rebuilds it.
	 */
	private HashMap<Integer, List<HotBook>> pageMaps;
	/**
	 * Holds one dot per pager page, in page order, so a page position indexes its dot directly.
	 */
	private ArrayList<ImageView> listDots;
	private TextView change_tip;
	private LinearLayout ll_dots, ll_searchLay;
	private FlowLayout mFlowLayout;
	private HorizontalViewPager vp_search;

	private ScrollView scrollView;
	private PullToRefreshScrollView toRefreshView;
	private SearchAdapter searchAdapter;
	/**
	 * The count sent to the keyword service on each refresh. It starts at 40 and grows by one
	 * after every refresh fetch, so the first pull asks for "40" and the next for "41".
	 */
	int keysListscount = 40;

	private HotBookProtocol hotBookProtocol;
	private SearchKeysProtocol keysProtocol;

	/**
	 * keysLists and hotLists are shared by reference with the grid, pager and strip adapters, so a
	 * refresh must change their contents and not replace the list objects.
	 */
	private List<SearchKeys> keysLists;
	private List<HotBook> hotLists;

	@Override
	public View createSucessView() {

		searchView = View.inflate(ViewUtils.getContext(),
				R.layout.holder_search, null);
		GridViewNoScroll gv_search = (GridViewNoScroll) searchView
				.findViewById(R.id.gv_search);
		vp_search = (HorizontalViewPager) searchView
				.findViewById(R.id.vp_search);
		ll_dots = (LinearLayout) searchView.findViewById(R.id.ll_dots);
		change_tip = (TextView) searchView.findViewById(R.id.change_tip);
		// Each tap on the tip redraws the flow layout with a new random pick of five keywords.
		change_tip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initFlowLayout();
			}
		});

		// The refresh wrapper is made first so the listener and the last-update label can be
		// attached to it; searchView is placed inside its scroll view further down.
		toRefreshView = new PullToRefreshScrollView(getActivity());
		setOnRefreshedListener();

		// SearchAdapter holds keysLists itself, so the keyword grid shows whatever GetDataTask
		// later writes into that list.
		searchAdapter = new SearchAdapter(keysLists);
		gv_search.setAdapter(searchAdapter);

		mFlowLayout = (FlowLayout) searchView.findViewById(R.id.id_flowlayout);
		// Needs both mFlowLayout and keysLists to be set, because initFlowLayout draws from
		// keysLists straight away.
		initFlowLayout();
		vp_search.setOnPageChangeListener(new PagerChangeListener());
		vp_search.setAdapter(new ViewPagerAdapter());
		initDotsView();// 初始化下面的点
		initSearchButton();
		initSearchLay();
		// Splits hotLists into the pages that ViewPagerAdapter.instantiateItem reads from pageMaps
		// by position.
		getPagersList(hotLists);

		// -----------------------------添加水平的RecyclerView

		RecyclerView mRecyclerView = (RecyclerView) searchView
				.findViewById(R.id.id_recyclerview_horizontal);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				ViewUtils.getContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		// The strip's adapter is built on hotLists as well, so onItemClick can index hotLists with
		// the position the strip reports.
		SearchBookHolder adapter = new SearchBookHolder(ViewUtils.getContext(),
				hotLists);
		adapter.setMyItemClickListener(this);
		mRecyclerView.setAdapter(adapter);
		// -----------------------------添加水平的RecyclerView

		scrollView = toRefreshView.getRefreshableView();
		// searchView goes into the wrapper's inner ScrollView, and the fragment returns the
		// wrapper, not searchView, as its view.
		scrollView.addView(searchView);
		scrollView.setVerticalScrollBarEnabled(false);

		setLastUpdateTime();
		return toRefreshView;
	}

	/**
	 * Clears the flow layout and fills it with five keyword labels. Tapping a label opens
	 * SearchBooksActivity with that label's text under "hotWord_search".
	 */
	private void initFlowLayout() {
		LayoutInflater mInflater = LayoutInflater.from(ViewUtils.getContext());
		mFlowLayout.removeAllViews();
		
		List<SearchKeys> mykeysLists = new ArrayList<SearchKeys>();
		// Only the first five keywords can be picked, and picks can repeat. A random index from 0
		// to 4 is capped at the last index: with three keywords, a draw of 4 becomes 2, so the row
		// still gets five labels.
		for (int i= 0; i< 5; i++) {
			Random rand = new Random();
			int num = rand.nextInt(5);
			if(num >= keysLists.size()){
				num = keysLists.size() -1;
			}
			if(num <= 0){
				num = 0;
			}
			mykeysLists.add(keysLists.get(num));
		}

		for (int i = 0; i < mykeysLists.size(); i++) {
			// The label is inflated with the flow layout as parent but not attached (false). Its
			// layout params come from that parent, and addView attaches it once.
			final TextView tv = (TextView) mInflater.inflate(
					R.layout.flow_textview, mFlowLayout, false);
			tv.setText(mykeysLists.get(i).getKeyword().toString());
			mFlowLayout.addView(tv);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 显示页面
					Intent intent = new Intent(ViewUtils.getContext(),
							SearchBooksActivity.class);
					intent.putExtra("hotWord_search", tv.getText().toString());
					// The activity is started through ViewUtils.getContext() and not through this
					// fragment, and Android requires FLAG_ACTIVITY_NEW_TASK whenever the starting
					// context is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ViewUtils.getContext().startActivity(intent);
				}
			});
		}
	}

	private void initSearchLay() {
		ll_searchLay = (LinearLayout) searchView
				.findViewById(R.id.ll_searchlay);
		// Tapping the search bar opens SearchBooksActivity with no keyword extra, unlike the
		// flow-layout labels.
		ll_searchLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						SearchBooksActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initSearchButton() {
		Button btn_search = (Button) searchView.findViewById(R.id.id_btn_search);
		// Opens the same screen as the search bar, also without an extra.
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						SearchBooksActivity.class);
				startActivity(intent);
			}
		});
	}

	private void setOnRefreshedListener() {
		// Only pull-down is handled, and pull-up does nothing. Each pull-down starts a new
		// GetDataTask, which ends the refresh animation in its onPostExecute.
		toRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						GetDataTask getDataTask = new GetDataTask();
						getDataTask.execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
					}
				});
	}

	/**
	 * 设置更新时间
	 */
	private void setLastUpdateTime() {
		String text = DateUtils.formatDateTime();
		toRefreshView.setLastUpdatedLabel(text);
	}

	private class GetDataTask extends
			AsyncTask<Void, List<SearchKeys>, List<SearchKeys>> {

		private List<SearchKeys> keysNewLists;
		private List<HotBook> hotNewLists;

		@Override
		protected List<SearchKeys> doInBackground(Void... params) {

			// Runs off the UI thread. The results stay in the task's own fields and are copied
			// into the shared lists only in onPostExecute, on the UI thread.
			keysNewLists = keysProtocol.getJsonFromNet(keysListscount + "");
			hotNewLists = hotBookProtocol.getJsonFromNet("10");
			// Incremented after both fetches, whether or not they returned null.
			keysListscount++;
			return keysNewLists;
		}

		@Override
		protected void onPostExecute(List<SearchKeys> params) {
			// Clears and refills in place on the UI thread. The adapters bound to keysLists and
			// hotLists keep their references and see the new data. A failed fetch (null) keeps
			// the lists shown.
			if (keysNewLists != null && hotNewLists != null) {
				keysLists.clear();
				hotLists.clear();
				keysLists.addAll(keysNewLists);
				hotLists.addAll(hotNewLists);
			}
			// 分页是 hotLists 的 subList，重新分页并换上新的适配器
			getPagersList(hotLists);
			// Setting a new adapter makes the pager build its pages again through instantiateItem,
			// so each page reads the rebuilt pageMaps.
			vp_search.setAdapter(new ViewPagerAdapter());
			searchAdapter.notifyDataSetChanged();
			// 横向条的适配器也持有 hotLists，重绘后显示点击所读的书
			((RecyclerView) searchView.findViewById(R.id.id_recyclerview_horizontal))
					.getAdapter().notifyDataSetChanged();
			// Makes a fresh random pick from the refilled keyword list.
			initFlowLayout();
			toRefreshView.onPullDownRefreshComplete();
			setLastUpdateTime();
			super.onPostExecute(params);
		}
	}

	/**
	 * 配置要分成的页数
	 */
	private void getPagersList(List<HotBook> list) {
		// Pages are subList views over the given list, so they must be rebuilt after that list is
		// refilled, as onPostExecute does. For example, 12 books give pages [0,5), [5,10) and
		// [10,12), with page 3 null. With 25 books all four pages are filled, and books from index
		// 20 on are not shown. An empty list still becomes page 0.
		pageMaps = new HashMap<Integer, List<HotBook>>();
		if (list.size() <= 5) {
			pageMaps.put(0, list);
			pageMaps.put(1, null);// 表示第一页的位置
			pageMaps.put(2, null);// 表示第二页的位置
			pageMaps.put(3, null);// 表示第三页的位置
		} else if ((list.size() > 5)
				&& (list.size() <= 10)) {
			List<HotBook> pagerList1 = list.subList(0,
					5);
			List<HotBook> pagerList2 = list.subList(
					5, list.size());
			pageMaps.put(0, pagerList1);
			pageMaps.put(1, pagerList2);
			pageMaps.put(2, null);
			pageMaps.put(3, null);
		} else if ((list.size() > 10)
				&& (list.size() <= 15)) {
			List<HotBook> pagerList1 = list.subList(0,
					5);
			List<HotBook> pagerList2 = list.subList(
					5,
					10);
			List<HotBook> pagerList3 = list
					.subList(10,
							list.size());
			pageMaps.put(0, pagerList1);
			pageMaps.put(1, pagerList2);
			pageMaps.put(2, pagerList3);
			pageMaps.put(3, null);
		} else if (list.size() > 15) {
			List<HotBook> pagerList1 = list.subList(0,
					5);
			List<HotBook> pagerList2 = list.subList(
					5,
					10);
			List<HotBook> pagerList3 = list.subList(
					10,
					15);
			List<HotBook> pagerList4 = list.subList(
					15,
					Math.min(20, list.size()));
			pageMaps.put(0, pagerList1);
			pageMaps.put(1, pagerList2);
			pageMaps.put(2, pagerList3);
			pageMaps.put(3, pagerList4);
		}
	}

	/**
	 * Adds one dot to ll_dots for each of the HOME_ITEM_PAGERS pages. Only the first dot is shown
	 * as selected, matching the pager's opening page.
	 */
	private void initDotsView() {
		listDots = new ArrayList<ImageView>();
		for (int i = 0; i < GlobalConstants.HOME_ITEM_PAGERS; i++) {// 添加点
			ImageView iv_item = new ImageView(ViewUtils.getContext());
			if (i == 0) {
				iv_item.setImageResource(R.drawable.login_point_selected);
			} else {
				iv_item.setImageResource(R.drawable.login_point);
			}
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			iv_item.setLayoutParams(params);
			iv_item.setLeft(10);

			listDots.add(iv_item);
			ll_dots.addView(iv_item);
		}

	}

	/**
	 * 设置具体的监听按钮
	 * 
	 * @param gridView
	 * @param list
	 */
	public void setOnItemListener(GridViewNoScroll gridView,
			final List<HotBook> list) {
		// The position a page's grid reports indexes that page's slice, not hotLists, so the slice
		// is captured here and passed on to getDetailBook.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BookDetailInfo detailBook = getDetailBook(list, position);

				Intent intent = new Intent(ViewUtils.getContext(),
						BookDetailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle = new Bundle();
				// The detail object travels to BookDetailActivity as a Serializable extra under
				// "detail".
				bundle.putSerializable("detail",
						detailBook);
				intent.putExtras(bundle);
				ViewUtils.getContext().startActivity(intent);
			}
		});
	}

	/**
	 * 从hotbook获取detail-book对象
	 * 
	 * @param list
	 * @param position
	 * @return
	 */
	private BookDetailInfo getDetailBook(final List<HotBook> list, int position) {
		// Copies eleven fields from the nested book of the entry at that position into a new
		// BookDetailInfo. The position must lie within the given list.
		HotBook.Book book = list.get(position).getBook();
		BookDetailInfo detailBook = new BookDetailInfo();
		detailBook.setId(book.getId());
		detailBook.setCommentScore(book.getCommentScore());
		detailBook.setAppendTime(book.getAppendTime());
		detailBook.setBookAuthor(book.getBookAuthor());
		detailBook.setBookCover(book.getBookCover());
		detailBook.setBookDesc(book.getBookDesc());
		detailBook.setBookPublisher(book.getBookPublisher());
		detailBook.setBookTitle(book.getBookTitle());
		detailBook.setBookSubject(book.getBookSubject());
		detailBook.setBookGuid(book.getBookGuid());
		detailBook.setBookUrl(book.getBookUrl());
		return detailBook;
	}

	/**
	 * 封装GridViewAdapter
	 */
	private class GridViewAdapter extends NoLoadDataAdapter<HotBook> {

		public GridViewAdapter(List<HotBook> listData) {
			super(listData);
		}

		@Override
		public BaseHolder<HotBook> getHolder() {
			return new SearchHotBookHolder();
		}

	}

	/**
	 * ViewPager的适配器
	 */
	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count is the constant, not the number of filled pages. A position whose map
			// entry is null or missing shows an empty grid.
			return GlobalConstants.HOME_ITEM_PAGERS;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			GridViewNoScroll gridView = new GridViewNoScroll(
					ViewUtils.getContext());
			// Five columns match the five books per page that getPagersList produces.
			gridView.setNumColumns(5);// 设置列数
			List<HotBook> list = pageMaps.get(position);
			gridViewAdapter = new GridViewAdapter(list);
			// A null slice leaves the grid without an adapter, so that page stays blank but can
			// still be swiped to.
			if (list != null) {
				gridView.setAdapter(gridViewAdapter);
				setOnItemListener(gridView, list);
			}
			container.addView(gridView);
			return gridView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view returned by instantiateItem, which isViewFromObject treats as the
			// page object itself.
			container.removeView((View) object);
		}
	}

	class PagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// 滑动状态发生变化时
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// 正在滑动
		}

		@Override
		public void onPageSelected(int position) {
			// 当前viewpager的某个页面被点亮
			resetDotsColor();
			// All dots are cleared first and then the selected one is marked. listDots has as many
			// dots as getCount has pages, so the position is always in range.
			listDots.get(position).setImageResource(R.drawable.login_point_selected);
		}
	}

	/**
	 * 重置下方的dots的颜色
	 */
	public void resetDotsColor() {
		for (int i = 0; i < listDots.size(); i++) {
			listDots.get(i).setImageResource(R.drawable.login_point);
		}
	}

	/**
	 * 搜索页面热词的adapter
	 */
	private class SearchAdapter extends NoLoadDataAdapter<SearchKeys> {

		public SearchAdapter(List<SearchKeys> listData) {
			super(listData);
		}

		@Override
		public BaseHolder<SearchKeys> getHolder() {
			return new SearchHotWordsHolder();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both protocols must exist before getDataFromNet or GetDataTask calls them.
		keysProtocol = new SearchKeysProtocol();
		hotBookProtocol = new HotBookProtocol();
	}

	@Override
	public void getDataFromNet() {
		// The first load asks for 10 keywords and 10 hot books; refreshes use keysListscount for
		// keywords instead.
		keysLists = keysProtocol.getJsonFromNet("10");
		hotLists = hotBookProtocol.getJsonFromNet("10");
	}

	@Override
	public StateChangeView.ServerState getServerStatus() {
		// Only keysLists decides the server state; hotLists is not checked.
		return checkedServerData(keysLists);
	}

	@Override
	public void onItemClick(View view, int postion) {
		// The strip reports positions in hotLists, the list its adapter was built on, so the index
		// is used directly.
		BookDetailInfo detailBook = getDetailBook(hotLists, postion);
		Intent intent = new Intent(ViewUtils.getContext(),
				BookDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		bundle.putSerializable("detail", detailBook);
		intent.putExtras(bundle);
		ViewUtils.getContext().startActivity(intent);
	}
}
