/*
 * Tests the book store tab of MainActivity: its home, categories, rankings, topics and search
 * pages, and BookListActivity. They run against stub servers whose catalogue and counters the
 * tests change to check pull-to-refresh. openStore() builds the activity, switches tabs, finds the
 * pager's fragment by its FragmentPagerAdapter tag, and waits until the state frame holds only its
 * success view. texts(), find() and showsAll() walk the view tree for shown text or a view of a
 * given class. pull() drags the list and keeps relaying out while the background fetch runs.
 * Screens the pages open are read from the recorded intents of the application or the activity.
 */
package com.velroto.betterreader.fragment.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velroto.betterreader.AppTest;
import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.BookDetailActivity;
import com.velroto.betterreader.activity.BookListActivity;
import com.velroto.betterreader.activity.MainActivity;
import com.velroto.betterreader.activity.SearchBooksActivity;
import com.velroto.betterreader.entity.BookDetailInfo;
import com.velroto.betterreader.entity.ListBook;
import com.velroto.betterreader.holder.bookstore.home.SelectedHolder;
import com.velroto.betterreader.ui.refreshedview.ILoadingLayout.State;
import com.velroto.betterreader.ui.refreshedview.PullToRefreshBase;
import com.velroto.betterreader.ui.refreshedview.PullToRefreshView;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import bookservice.StubServers;

/** 书城各页（jobs 12–16），从 MainActivity 的书城标签进入；高屏让列表排得下 */
@Config(qualifiers = "h1200dp")
public class BookStoreTest extends AppTest {

	/**
	 * Set by openStore(); openedStore() and the tests that switch tabs later read it.
	 */
	MainActivity main;

	/** 打开书城标签的第 tab 页，等它的数据到达，返回该页的 Fragment */
	Fragment openStore(int tab) throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_bookstore).performClick();
		waitFor(() -> true);
		clickTab(main.findViewById(R.id.id_tab), tab);
		// The store fragment hosts the pages in a child fragment manager, so the page is looked up
		// there and not in the activity's manager.
		Fragment f = page(openedStore().getChildFragmentManager(), R.id.id_view_pager, tab);
		// 数据到达后状态页里只剩成功视图
		ViewGroup state = (ViewGroup) f.getView().findViewById(R.id.frameState);
		// Pages without a state frame are returned without waiting.
		if (state != null) waitFor(() -> state.getChildCount() == 1);
		return f;
	}

	Fragment openedStore() {
		// Returns the first BookStoreFragment the activity holds, or null before the store tab has
		// been opened.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof BookStoreFragment) return f;
		return null;
	}

	static void clickTab(View tabLayout, int i) throws Exception {
		((ViewGroup) ((ViewGroup) tabLayout).getChildAt(0)).getChildAt(i).performClick();
		waitFor(() -> true);
	}

	static Fragment page(FragmentManager fm, int pagerId, int pos) throws Exception {
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so the
		// page can be found without the adapter.
		waitFor(() -> fm.findFragmentByTag("android:switcher:" + pagerId + ":" + pos) != null);
		return fm.findFragmentByTag("android:switcher:" + pagerId + ":" + pos);
	}

	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		// Collects text depth-first in tree order, and only from views that are shown, so hidden
		// error or empty views don't count. Buttons are TextViews and are included.
		if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	static <T extends View> T find(View v, Class<T> type) {
		// Depth-first: the view itself is checked first, then each child's subtree, and the first
		// match is returned.
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) return t;
			}
		return null;
	}

	static void showsAll(View v, String... words) throws Exception {
		// The words may appear in any order and alongside other text.
		waitFor(() -> texts(v).containsAll(Arrays.asList(words)));
	}

	/**
	 * 下拉：按下、拖过提示头的高度、松开。后台取数据期间和取完后、结果交给界面线程之前，界面照常重排
	 * （设备上随时会有），列表的数据若在后台被改动就在这里露出来
	 */
	static void pull(PullToRefreshBase<?> v) throws Exception {
		// All four events share one down time. The pointer goes from y 10 to 60 to 800, a 790 px
		// drag, past the header's height, so release starts a refresh.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 800},
				{MotionEvent.ACTION_UP, 800}})
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
		assertEquals(State.REFRESHING, v.getState());
		CountDownLatch fetched = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this countDown runs only after the
		// refresh's background work has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown); // 排在刷新任务之后
		// Relayouts repeat about every millisecond while the fetch runs, much as frames keep
		// coming on a device.
		do relayout(v); while (!fetched.await(1, TimeUnit.MILLISECONDS));
		// One more pass falls after the fetch ends but before its result is posted to the main
		// thread; a list whose data was changed in the background shows it here.
		relayout(v);
		// RESET means the result reached the main thread and the header closed.
		waitFor(() -> v.getState() == State.RESET);
	}

	/** 像下一帧那样把整棵视图重新量过、排过 */
	static void relayout(View v) {
		// Every view in the subtree is marked first, so measure and layout redo all of it at its
		// current size, not only views already dirty.
		forceLayout(v);
		v.measure(MeasureSpec.makeMeasureSpec(v.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(v.getHeight(), MeasureSpec.EXACTLY));
		v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
	}

	static void forceLayout(View v) {
		v.forceLayout();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) forceLayout(((ViewGroup) v).getChildAt(i));
	}

	/** 应用以 NEW_TASK 从应用 Context 启动的界面 */
	public static Intent started() {
		// Screens started through the application context are recorded on the application's
		// shadow, not the activity's.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String detailTitle(Intent i) {
		assertEquals(BookDetailActivity.class.getName(), i.getComponent().getClassName());
		// Besides the target class, the book must travel as the serialized BookDetailInfo in the
		// "detail" extra.
		return ((BookDetailInfo) i.getSerializableExtra("detail")).getBookTitle();
	}

	static void itemClick(AdapterView<?> list, int pos) {
		// Passes the position as the row id too; the row must be laid out on screen.
		list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
	}

	@Test
	public void homeShowsSelectedAndNewBooks() throws Exception {
		View home = openStore(0).getView();
		// 精选：001、002 年级的 8 本分两页；更新：13 本按上架时间分三页，另有横向条
		showsAll(home.findViewById(R.id.fl_home_sel), "唐诗三百首选读", "安徒生童话", "星空探秘");
		showsAll(home.findViewById(R.id.fl_home_upd), "星空探秘", "昆虫记", "宋词启蒙");
		RecyclerView strip = (RecyclerView) home.findViewById(R.id.rv_home_upd);
		showsAll(strip, "星空探秘", "昆虫记");

		// Row 1 of the first grid on the selected page is 安徒生童话.
		itemClick(find(home.findViewById(R.id.fl_home_sel), AdapterView.class), 1);
		assertEquals("安徒生童话", detailTitle(started()));
		strip.getChildAt(1).performClick();
		assertEquals("昆虫记", detailTitle(started()));

		home.findViewById(R.id.tv_rightTitle_sel).performClick();
		Intent more = started();
		assertEquals(BookListActivity.class.getName(), more.getComponent().getClassName());
		BookListActivity list = Robolectric.buildActivity(BookListActivity.class, more).setup().get();
		showsAll(list.getWindow().getDecorView(), "唐诗三百首选读", "安徒生童话");

		// 上架一本新书：下拉后横向条的第一本是它，点它打开的也是它
		addBook("海底两万里", "KX");
		pull(find(home, PullToRefreshBase.class));
		waitFor(() -> texts(strip.getChildAt(0)).contains("海底两万里"));
		strip.getChildAt(0).performClick();
		assertEquals("海底两万里", detailTitle(started()));
	}

	/** 书城后台上架一本最新的书（星空探秘的副本，另给书名与科目） */
	static void addBook(String title, String subjCode) {
		// Entry 12 of the stub's book list is copied and given a new GUID, so it is added as a
		// separate book.
		JsonObject b = StubServers.catalogue("books").get(12).getAsJsonObject().deepCopy();
		b.addProperty("bookGuid", "brbook-0099");
		b.addProperty("bookTitle", title);
		b.addProperty("subjCode", subjCode);
		b.addProperty("appendTime", "2016-12-01 09:00:00");
		StubServers.catalogue("books").add(b);
	}

	@Test
	public void categoriesListSubjectsWithCountsAndTheirBooks() throws Exception {
		View sort = openStore(1).getView();
		// Each subject's book count shows as its own text, apart from the name.
		showsAll(sort, "语文", "4", "数学", "3", "科学");
		AdapterView<?> grid = (AdapterView<?>) sort.findViewById(R.id.book_list_class);
		// The second cell is 数学, so the list opens with subject code SX.
		grid.getChildAt(1).performClick();
		Intent intent = started();
		assertEquals("SX", intent.getStringExtra("subjectCode"));
		BookListActivity list = Robolectric.buildActivity(BookListActivity.class, intent).setup().get();
		showsAll(list.getWindow().getDecorView(), "趣味数学", "数学家的故事", "九章算术浅说");
		assertTrue(!texts(list.findViewById(R.id.lv_list)).contains("唐诗三百首选读"));

		// 语文多一本书：下拉后各科都在，语文 5 本
		addBook("海底两万里", "YW");
		pull(find(sort, PullToRefreshBase.class));
		showsAll(sort, "语文", "5", "数学", "3", "科学");
	}

	@Test
	public void rankingsByCountInFourTabs() throws Exception {
		Fragment rank = openStore(2);
		// One row per tab, in tab order, holding each book's count before its title in display
		// order.
		String[][] expect = {{"12", "唐诗三百首选读", "8", "昆虫记", "5", "趣味数学"},
				{"30", "唐诗三百首选读", "21", "安徒生童话", "15", "十万个为什么", "9", "小红帽（英汉对照）"},
				{"2", "唐诗三百首选读", "1", "昆虫记"}, {"2", "安徒生童话", "1", "唐诗三百首选读"}};
		for (int i = 0; i < 4; i++) {
			clickTab(rank.getView().findViewById(R.id.id_rank_tab), i);
			View tab = page(rank.getChildFragmentManager(), R.id.id_rank_pager, i).getView();
			// More than two rows laid out means the ranking data has arrived.
			waitFor(() -> find(tab, ListView.class) != null && find(tab, ListView.class).getChildCount() > 2);
			List<String> shown = new ArrayList<>();
			// Only the expected strings are kept, in the order they appear, so the assert checks
			// both content and ranking order.
			for (String s : texts(tab)) if (Arrays.asList(expect[i]).contains(s)) shown.add(s);
			assertEquals(Arrays.asList(expect[i]), shown);
		}
		// 下载排行：趣味数学 再被下载 4 次，下拉后排到昆虫记之前
		for (int n = 0; n < 4; n++) post("/site/bookOperationCount/updateBookOperation/brbook-0005/1");
		clickTab(rank.getView().findViewById(R.id.id_rank_tab), 0);
		View downloads = page(rank.getChildFragmentManager(), R.id.id_rank_pager, 0).getView();
		pull(find(downloads, PullToRefreshBase.class));
		assertTrue(texts(downloads).contains("9"));
		ListView lv = find(downloads, ListView.class);
		// After the reorder, row child 2 is 趣味数学.
		lv.getChildAt(2).performClick();
		assertEquals("趣味数学", detailTitle(started()));
		// 预览、收藏排行各多出两行：下拉后显示新行
		for (String guid : new String[] {"brbook-0003", "brbook-0004"})
			for (int type = 2; type <= 3; type++) post("/site/bookOperationCount/updateBookOperation/" + guid + "/" + type);
		// Only tabs 1 and 3 are pulled, for the two counter types posted above; each now lists
		// both new books.
		for (int i = 1; i <= 3; i += 2) {
			clickTab(rank.getView().findViewById(R.id.id_rank_tab), i);
			View tab = page(rank.getChildFragmentManager(), R.id.id_rank_pager, i).getView();
			pull(find(tab, PullToRefreshBase.class));
			showsAll(tab, "成语故事", "宋词启蒙");
		}
	}

	static void post(String path) throws Exception {
		// Goes straight to the stub's HTTP port, bypassing SERVICE_SITE, so tests that point the
		// app at a dead address still reach the counters.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServers.httpPort + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		// Closing the empty output stream sends the POST with no body.
		c.getOutputStream().close();
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}

	@Test
	public void topicsOpenBooksByKeywords() throws Exception {
		View topics = openStore(3).getView();
		showsAll(topics, "古诗词诵读", "数学思维训练", "双语绘本");
		ListView lv = find(topics, ListView.class);
		lv.getChildAt(1).performClick(); // 0 是表头
		Intent intent = started();
		assertEquals("古诗", intent.getStringExtra("subject_keyword"));
		BookListActivity list = Robolectric.buildActivity(BookListActivity.class, intent).setup().get();
		showsAll(list.getWindow().getDecorView(), "唐诗三百首选读", "宋词启蒙");

		// 再上 4 个专题：下拉后 8 个都在（另有表头）
		for (int i = 5; i <= 8; i++) {
			JsonObject t = StubServers.catalogue("topics").get(0).getAsJsonObject().deepCopy();
			t.addProperty("id", String.valueOf(i));
			StubServers.catalogue("topics").add(t);
		}
		pull(find(topics, PullToRefreshBase.class));
		assertEquals(9, lv.getCount());
	}

	@Test
	public void searchTabHotWordsTagsAndHotBooks() throws Exception {
		Fragment search = openStore(4);
		View v = search.getView();
		showsAll(v, "唐诗", "童话", "数学思维", "唐诗三百首选读");
		// 热词 → 搜索界面
		View words = v.findViewById(R.id.gv_search);
		find(words, TextView.class).performClick();
		assertEquals("唐诗", started().getStringExtra("hotWord_search"));
		// 标签：5 个，取自前 5 个热词；换一换重新抽取
		ViewGroup flow = (ViewGroup) v.findViewById(R.id.id_flowlayout);
		// The shuffle draws again from the first five hot words; five tags must remain either way.
		v.findViewById(R.id.change_tip).performClick();
		assertEquals(5, flow.getChildCount());
		List<String> top5 = Arrays.asList("唐诗", "童话", "数学思维", "英语绘本", "科普");
		assertTrue(top5.containsAll(texts(flow)));
		flow.getChildAt(0).performClick();
		Intent tag = started();
		assertEquals(SearchBooksActivity.class.getName(), tag.getComponent().getClassName());
		assertEquals(((TextView) flow.getChildAt(0)).getText(), tag.getStringExtra("hotWord_search"));
		// 热门书籍：分页网格与横向条 → 详情
		RecyclerView strip = (RecyclerView) v.findViewById(R.id.id_recyclerview_horizontal);
		showsAll(strip, "唐诗三百首选读", "安徒生童话");
		strip.getChildAt(1).performClick();
		assertEquals("安徒生童话", detailTitle(started()));
		itemClick(find(v.findViewById(R.id.vp_search), AdapterView.class), 0);
		assertEquals("唐诗三百首选读", detailTitle(started()));
		// 搜索栏 → 搜索界面（无关键词）
		v.findViewById(R.id.ll_searchlay).performClick();
		// The search bar starts its screen from the activity, so it is read from main's shadow,
		// not the application's.
		Intent bar = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchBooksActivity.class.getName(), bar.getComponent().getClassName());
		assertEquals(null, bar.getStringExtra("hotWord_search"));
		// 十万个为什么 再被预览 10 次；下拉后热门书仍是 10 本，分页网格按新名次重建
		for (int n = 0; n < 10; n++) post("/site/bookOperationCount/updateBookOperation/brbook-0011/2");
		pull(find(v, PullToRefreshBase.class));
		assertEquals(10, strip.getAdapter().getItemCount());
		AdapterView<?> grid = find(v.findViewById(R.id.vp_search), AdapterView.class);
		// The grid shows one page of five, so the count stays five after the reorder.
		assertEquals(5, grid.getCount());
		assertEquals("十万个为什么", texts(grid).get(1));
		itemClick(grid, 1);
		assertEquals("十万个为什么", detailTitle(started()));
		// The strip's adapter may refresh after the grid, so the wait precedes the click.
		waitFor(() -> texts(strip.getChildAt(1)).contains("十万个为什么"));
		strip.getChildAt(1).performClick();
		assertEquals("十万个为什么", detailTitle(started()));
		// 服务器不通时下拉：照常结束，热词和热门书仍在
		GlobalConstants.SERVICE_SITE = "http://127.0.0.1:1/site"; // 无人监听
		pull(find(v, PullToRefreshBase.class));
		assertEquals(10, strip.getAdapter().getItemCount());
		showsAll(words, "唐诗", "童话");
	}

	@Test
	public void failedLoadShowsErrorPageAndReloadFetchesAgain() throws Exception {
		openStore(0);
		// Saved so the reload below reaches the working stub.
		String site = GlobalConstants.SERVICE_SITE;
		GlobalConstants.SERVICE_SITE = "http://127.0.0.1:1/site"; // 无人监听
		clickTab(main.findViewById(R.id.id_tab), 3);
		Fragment topics = page(openedStore().getChildFragmentManager(), R.id.id_view_pager, 3);
		showsAll(topics.getView(), "加载失败", "重新加载");
		GlobalConstants.SERVICE_SITE = site;
		topics.getView().findViewById(R.id.btnReload).performClick();
		showsAll(topics.getView(), "古诗词诵读", "数学思维训练");
		assertTrue(!texts(topics.getView()).contains("加载失败"));
	}

	/** 书城的视图重建（如从返回栈回来）后仍是 5 个标签 */
	@Test
	public void storeViewRecreatedKeepsFiveTabs() throws Exception {
		openStore(0);
		Fragment store = openedStore();
		// Detaching and reattaching destroys and rebuilds the fragment's view on the same
		// instance; commitNow applies each step at once.
		main.getSupportFragmentManager().beginTransaction().detach(store).commitNow();
		main.getSupportFragmentManager().beginTransaction().attach(store).commitNow();
		assertEquals(5, ((ViewPager) store.getView().findViewById(R.id.id_view_pager)).getAdapter().getCount());
	}

	/** 服务器不通：按关键词、按科目的书单都显示加载失败页 */
	@Test
	public void bookListShowsErrorPageWhenTheFetchFails() throws Exception {
		GlobalConstants.SERVICE_SITE = "http://127.0.0.1:1/site"; // 无人监听
		for (String extra : new String[] {"subject_keyword", "subjectCode"}) {
			// Each extra is tried on its own, with the same value YW.
			Intent i = new Intent(RuntimeEnvironment.getApplication(), BookListActivity.class).putExtra(extra, "YW");
			BookListActivity list = Robolectric.buildActivity(BookListActivity.class, i).setup().get();
			showsAll(list.getWindow().getDecorView(), "加载失败", "重新加载");
		}
	}

	/** 各科书数的回复是空的：下拉照常结束，这些科目不列出 */
	@Test
	public void emptyCountRepliesLeaveTheSubjectsOut() throws Exception {
		View sort = openStore(1).getView();
		// Port 0 lets the system pick a free port. The handler answers 200 with length -1, which
		// sends headers and no body.
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		empty.createContext("/", x -> {
			x.sendResponseHeaders(200, -1);
			x.close();
		});
		empty.start();
		GlobalConstants.SERVICE_SITE = "http://127.0.0.1:" + empty.getAddress().getPort() + "/site";
		try {
			pull(find(sort, PullToRefreshBase.class));
			// After the empty replies the category grid holds no subjects at all.
			assertEquals(0, ((AdapterView<?>) sort.findViewById(R.id.book_list_class)).getCount());
		} finally {
			// Stopped in finally, so the server's port is freed even when an assert fails.
			empty.stop(0);
		}
	}

	/** 排行列表：首行或末行只露出一部分时，还没到顶或到底 */
	@Test
	public void rankListIsAtItsEndsOnlyWhenTheEndRowsShowWhole() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// Built outside any activity and measured by hand at 480 by 800; forty rows make the list
		// taller than that.
		PullToRefreshView v = new PullToRefreshView(c);
		ListView lv = new ListView(c);
		String[] rows = new String[40];
		Arrays.fill(rows, "书");
		lv.setAdapter(new ArrayAdapter<>(c, android.R.layout.simple_list_item_1, rows));
		v.getRefreshableView().addView(lv);
		v.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		// The checks are not public, so they are called through reflection.
		Method top = PullToRefreshView.class.getDeclaredMethod("isReadyForPullDown");
		Method end = PullToRefreshView.class.getDeclaredMethod("isReadyForPullUp");
		top.setAccessible(true);
		end.setAccessible(true);
		assertTrue((Boolean) top.invoke(v));
		// Ten pixels leave the first row partly hidden, so the list is not at its top.
		lv.scrollListBy(10);
		assertFalse((Boolean) top.invoke(v));
		// 10 × 700 = 7000 px goes past the last row; the list stops at its end.
		for (int i = 0; i < 10; i++) lv.scrollListBy(700); // 滚到底
		assertTrue((Boolean) end.invoke(v));
		// Scrolling back 10 px leaves the last row partly hidden.
		lv.scrollListBy(-10);
		assertFalse((Boolean) end.invoke(v));
	}

	@Test
	public void homePagerSplitsBooksIntoPagesOfFiveUpToTwenty() {
		// Each case gives the number of books, then the expected count on pages 0 to 3. For
		// example, 12 gives 5, 5, 2, 0, and 23 gives 5, 5, 5, 5 because only the first 20 are
		// paged.
		for (int[] c : new int[][] {{3, 3, 0, 0, 0}, {12, 5, 5, 2, 0}, {23, 5, 5, 5, 5}}) {
			List<ListBook> books = new ArrayList<>();
			for (int i = 0; i < c[0]; i++) books.add(new ListBook());
			SelectedHolder holder = new SelectedHolder();
			holder.setData(books);
			ViewPager pager = (ViewPager) holder.getConvertView().findViewById(R.id.vp_homeItem);
			for (int p = 0; p < 4; p++) {
				// Pages are built directly with the pager as container. A page with no books has
				// no adapter and counts as 0.
				AdapterView<?> grid = (AdapterView<?>) pager.getAdapter().instantiateItem(pager, p);
				assertEquals(c[p + 1], grid.getAdapter() == null ? 0 : grid.getAdapter().getCount());
			}
		}
	}
}
