/*
 * Tests SearchBooksActivity against the stub book service: server search results, detail and
 * download from a result, the local keyword history and its clearing, the empty-box and hot-word
 * entry paths, and a failed request. open builds the activity and keeps the fl_searchWords panel,
 * which holds either the history or the current result view. search types a word, taps search and
 * waits for this search's own result view, and historyRows counts the SearchKeyWords rows in the
 * device database.
 */
package com.velroto.betterreader.activity;

import static com.velroto.betterreader.fragment.bookstore.BookStoreTest.started;
import static com.velroto.betterreader.fragment.bookstore.BookStoreTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.velroto.betterreader.AppTest;
import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.R;
import com.velroto.betterreader.entity.BookDetailInfo;
import com.velroto.betterreader.sqlite.BaseDaoImpl;
import com.velroto.betterreader.sqlite.SearchKeyWords;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import bookservice.StubServers;

/** 搜索界面（job 17）：服务器搜索、结果的详情与下载、本地搜索记录 */
public class SearchBooksActivityTest extends AppTest {

	/**
	 * Both are set by open; each test calls open first, and a second open replaces both.
	 */
	SearchBooksActivity a;
	ViewGroup panel;

	void open(Intent intent) {
		a = Robolectric.buildActivity(SearchBooksActivity.class, intent).setup().get();
		panel = (ViewGroup) a.findViewById(R.id.fl_searchWords);
	}

	void search(String word) throws Exception {
		// Saved before the click so the wait can tell the new result view from the one already
		// shown.
		View shown = panel.getChildAt(0);
		((EditText) a.findViewById(R.id.et_search)).setText(word);
		a.findViewById(R.id.btn_search).performClick();
		// 每个回复都换上一个新的结果视图：等这次搜索的那个（同一个词再搜时旧结果的字样已在）
		waitFor(() -> panel.getChildAt(0) != shown && texts(panel).toString().contains("“" + word + "”的相关作品"));
	}

	int historyRows() throws Exception {
		// A fresh DAO on each call, so the count reflects the database at that moment.
		return new BaseDaoImpl<SearchKeyWords, Integer>(a, SearchKeyWords.class).queryAll().size();
	}

	@Test
	public void searchShowsResultsKeepsHistoryAndClearsIt() throws Exception {
		open(null);
		assertEquals(0, panel.getChildCount());
		search("童话");
		// The header shows the word in quotes and the match count: 童话 matches two books on the
		// stub server, and both titles are listed.
		assertTrue(texts(panel).containsAll(java.util.Arrays.asList("“童话”的相关作品 2", "安徒生童话", "小红帽（英汉对照）")));
		assertEquals(1, historyRows());
		// The local row is counted at once above, but the server record arrives asynchronously and
		// is awaited.
		waitFor(() -> StubServers.table("searchRecords").size() == 1);
		assertEquals("童话", StubServers.table("searchRecords").get(0).getAsJsonObject().get("keywords").getAsString());

		// 详情：带上学科
		ListView results = (ListView) a.findViewById(R.id.lv_search);
		results.getChildAt(0).findViewById(R.id.btn_book_details).performClick();
		// started() comes from BookStoreTest and gives the intent started by the details button.
		BookDetailInfo detail = (BookDetailInfo) started().getSerializableExtra("detail");
		assertEquals("安徒生童话", detail.getBookTitle());
		assertEquals("语文", detail.getBookSubject());
		// 下载：书进下载目录；再点提示已在书架中
		View download = results.getChildAt(0).findViewById(R.id.btn_book_download);
		download.performClick();
		File book = new File(SDCARD, "epubtest/安徒生童话.epub");
		// 文件一开写就存在；等下载做完（之后加书架、上传、记数），免得它落到后面的步骤或下一个测试里
		waitFor(() -> "电子书下载成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(book.exists());
		// A second click on a book already on the shelf is answered at once by a toast, so no wait
		// is needed.
		download.performClick();
		assertEquals("该书已经在书架中", ShadowToast.getTextOfLatestToast());

		// 清空输入 → 搜索记录；点记录再搜一次；清除记录
		a.findViewById(R.id.iv_delete).performClick();
		waitFor(() -> texts(panel).contains("童话"));
		ListView history = (ListView) a.findViewById(R.id.lv_keywords);
		// Tapping the first history row runs the search again for that keyword.
		history.performItemClick(history.getChildAt(0), 0, 0);
		waitFor(() -> texts(panel).contains("“童话”的相关作品 2"));
		a.findViewById(R.id.iv_delete).performClick();
		a.findViewById(R.id.tv_clearHistory).performClick();
		// Clearing empties both the panel and the table.
		assertEquals(0, panel.getChildCount());
		assertEquals(0, historyRows());
	}

	@Test
	public void emptyBoxCancelsAndHotWordSearchesAtOnce() throws Exception {
		open(null);
		a.findViewById(R.id.btn_search).performClick();
		// Searching with an empty box finishes the activity instead of searching.
		assertTrue(a.isFinishing());

		open(new Intent().putExtra("hotWord_search", "唐诗"));
		waitFor(() -> texts(panel).contains("“唐诗”的相关作品 1"));
		assertEquals("唐诗", ((EditText) a.findViewById(R.id.et_search)).getText().toString());
		// A hot-word search fills the box and searches, but adds no history row.
		assertEquals(0, historyRows());
	}

	@Test
	public void sameWordIsKeptOnceAndNoMatchShowsZero() throws Exception {
		open(null);
		search("童话");
		search("童话");
		// The same word twice keeps one history row; a new word adds a second, and a word with no
		// match still shows its header with 0.
		assertEquals(1, historyRows());
		search("恐龙");
		assertTrue(texts(panel).contains("“恐龙”的相关作品 0"));
		assertEquals(2, historyRows());
	}

	@Test
	public void failedSearchTakesTheSpinnerAway() throws Exception {
		open(null);
		// Changed after open, so only the search request goes to this address and fails.
		GlobalConstants.SERVICE_SITE = "http://127.0.0.1:1/site"; // 无人监听
		((EditText) a.findViewById(R.id.et_search)).setText("童话");
		a.findViewById(R.id.btn_search).performClick();
		// 请求开始时弹出“正在搜索中...”，失败后要收起
		waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
	}
}
