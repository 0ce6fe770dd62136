/*
 * Downloads a book's EPUB and then records it locally and on the server. A caller builds the
 * object from a BookDetailInfo or from a bare title, then calls requestForTransactionId, which
 * fetches a transaction id from the resource host, reads it with parseJson and passes it to one of
 * two downloadBook overloads. The one-argument path drives a ProgressDialog, which
 * createProgressDialog must have built first; on success it adds the book to the shelf, posts it
 * to the bookcase service, bumps the download count and stores it in SQLite. The two-argument path
 * reports progress to registered Observers and only shows a toast when done. Both write to a file
 * path derived from bookTitle.
 */
package com.velroto.betterreader.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.velroto.betterreader.BaseApplication;
import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.engine.BookshelfGrouping;
import com.velroto.betterreader.entity.BookDetailInfo;
import com.velroto.betterreader.entity.BookInfo;
import com.velroto.betterreader.fragment.bookshelf.BookshelfFragment;
import com.velroto.betterreader.sqlite.BaseDaoImpl;
import com.velroto.betterreader.sqlite.BooksInBookshelf;
import com.velroto.betterreader.utils.DaoHelper;
import com.velroto.betterreader.utils.FileUtils;
import com.velroto.betterreader.utils.HttpHelper;
import com.velroto.betterreader.utils.ViewUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;
import org.readium.sdk.android.launcher.util.EpubBookInfo;

/**
 * @Description: 关于书籍下载的都在此进行
 */

public class DownloadHttp {
	/**
	 * Written by the success callback of either requestForTransactionId and handed straight to
	 * downloadBook.
	 */
	String transactionId = null;// 书的流水号
	private ProgressDialog mProgressDialog;
	private String bookTitle;// 书名
	protected static final String TAG = "DownloadHttp";
	private BookDetailInfo detailInfo;
	private String bookCover;// 书的封面地址

	/**
	 * Only the two-argument downloadBook notifies these, passing a percentage from 0 to 100.
	 */
	List<Observer> observers = new ArrayList<Observer>();// 观察者用于更新下载进度

	/**
	 * The full download path needs this constructor, because its success steps read detailInfo and
	 * bookCover.
	 */
	public DownloadHttp(BookDetailInfo detailInfo) {
		this.detailInfo = detailInfo;
		bookTitle = detailInfo.getBookTitle();
		bookCover = detailInfo.getBookCover();
	}

	/**
	 * Leaves detailInfo and bookCover null, so it suits only the two-argument download path, which
	 * reads nothing but bookTitle.
	 */
	public DownloadHttp(String bookTitle) {
		this.bookTitle = bookTitle;
	}

	/**
	 * swift/v1/getDownloadTransactionId/{storageId} 得到书籍的流水号
	 * 
	 * @param storageId
	 */
	public String requestForTransactionId(String storageId) {

		// The URL is the resource host plus the path plus storageId. A failed request is only
		// logged and no download starts.
		HttpUtils httpUtils = HttpHelper.getInstance();
		// 请求得到书籍的流水号
		httpUtils.send(HttpRequest.HttpMethod.GET, GlobalConstants.RESOURCE_URL_HOST
				+ "swift/v1/getDownloadTransactionId/" + storageId,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("httpnull", "请求网络失败" + msg + "   " + error);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						transactionId = parseJson(result);
						// 获取到了流水号后在此进行下载
						downloadBook(transactionId);
					}
				});
		return transactionId;
	}

	// 添加观察者
	public void addObserver(Observer observer) {
		// A null observer throws. An observer already in the list, judged by equals, is not added
		// a second time.
		if (observer == null)
			throw new RuntimeException();
		if (!observers.contains(observer))
			observers.add(observer);
	}

	/**
	 * 请求下载电子书转到书架页面(书籍下载)
	 */
	public String requestForTransactionId(String storageId,
			boolean isForBookshelf) {

		// Same request as the overload above, but the reply leads into the observer-based download
		// instead of the dialog-based one.
		HttpUtils httpUtils = HttpHelper.getInstance();
		// 请求得到书籍的流水号
		httpUtils.send(HttpRequest.HttpMethod.GET, GlobalConstants.RESOURCE_URL_HOST
				+ "swift/v1/getDownloadTransactionId/" + storageId,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("httpnull", "请求网络失败" + msg + "   " + error);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						transactionId = parseJson(result);
						// 获取到了流水号后在此进行下载
						downloadBook(transactionId, true);
					}
				});
		return transactionId;
	}

	/**
	 * Returns the "transactionId" string from the reply object. Malformed JSON or a missing key is
	 * caught and yields null.
	 */
	protected String parseJson(String result) {
		String transactionId = null;
		try {
			JSONObject json = new JSONObject(result);
			transactionId = json.getString("transactionId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return transactionId;
	}

	public void downloadBook(String transactionId) {
		HttpUtils httpUtils = HttpHelper.getInstance();
		// The target is the download folder plus bookTitle plus ".epub". The check stops a title
		// such as "../x" from writing outside that folder; in that case a toast is shown and
		// nothing is downloaded.
		String bookPath = getDownloadBookPath();
		if (!isInsideDownloadFolder(bookPath)) {
			Toast.makeText(ViewUtils.getContext(), "电子书下载失败，请检查网络",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 保存到本地
		httpUtils.download(GlobalConstants.DOWNLOAD_BOOK
				+ transactionId, // 下载的url地址
				bookPath, // 下载到本地的地址
				true,
				true, new RequestCallBack<File>() {

					// Calls mProgressDialog with no null check, so createProgressDialog must run
					// before the download starts.
					@Override
					public void onStart() {
						Log.e("DownloadHttp", "开始下载");
						// 显示进度条
						mProgressDialog.show();
						super.onStart();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						Log.e("DownloadHttp", "下载中");
						// 设置进度
						mProgressDialog.setProgress((int) (100 * current / total));
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(ViewUtils.getContext(), "电子书下载失败，请检查网络",
								Toast.LENGTH_SHORT).show();
						Log.e("DownloadHttp", "失败原因" + msg);
						// 关闭进度条
						mProgressDialog.dismiss();
					}

					@Override
					public void onSuccess(
							ResponseInfo<File> responseInfo) {
						// 关闭进度条
						mProgressDialog.dismiss();
						// 添加到本地书架
						addBookToBookshelf();
						// 上传到云端
						uploadBook();
						// 记数成功
						downloadSuccess();

						Toast.makeText(ViewUtils.getContext(), "电子书下载成功",
								Toast.LENGTH_SHORT).show();
						// 下载成功后添加到数据库中
						saveBookInfoToSplite();
					}
				});
	}

	/**
	 * 直接为传过来的图书进行下载
	 */
	public void downloadBook(String transactionId, boolean isForBookshelf) {
		HttpUtils httpUtils = HttpHelper.getInstance();
		String bookPath = getDownloadBookPath();
		if (!isInsideDownloadFolder(bookPath)) {
			Toast.makeText(ViewUtils.getContext(), "电子书下载失败，请检查网络",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 保存到本地
		httpUtils.download(GlobalConstants.DOWNLOAD_BOOK
				+ transactionId, // 下载的url地址
				bookPath, // 下载到本地的地址
				true,
				true, new RequestCallBack<File>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Each registered observer receives the same percentage, computed as in
						// the dialog path.
						if (observers != null) {
							Iterator<Observer> oberserverIter = observers
									.iterator();
							while (oberserverIter.hasNext()) {
								oberserverIter.next().onUpdate((int) (100 * current / total));
							}
						}
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(ViewUtils.getContext(), "电子书下载失败，请检查网络",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(
							ResponseInfo<File> responseInfo) {
						Toast.makeText(ViewUtils.getContext(),
								bookTitle + "下载成功", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 显示进度条
	 */
	public void createProgressDialog(Activity ctx) {
		// Must be called before the one-argument downloadBook. A maximum of 100 matches the
		// percentage passed to setProgress.
		mProgressDialog = new ProgressDialog(ctx);
		mProgressDialog.setMessage("正在下载电子书...");
		mProgressDialog.setIndeterminate(false);// 此处一定要是false，否则就会变成圆圈，而不是滚动条
		mProgressDialog.setMax(100);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// 设置可否被取消，若为true，则按返回键取消；否则不能取消
		mProgressDialog.setCancelable(true);
	}

	/**
	 * 添加下载成功的书到书籍列表中
	 */
	protected void addBookToBookshelf() {
		// Duplicates are detected by the EPUB's unique ID, read from the downloaded file itself.
		org.readium.sdk.android.Package mPackage = EpubBookInfo.GetEBookPackage(getDownloadBookPath());
		// The GUID comes from the EPUB package inside the downloaded file, not from detailInfo.
		// Duplicates are matched against the in-memory BookshelfFragment.bookLists.
		String gid = mPackage.getUrlSafeUniqueID();
		boolean existed = BookshelfGrouping.IsBookInList(gid,
				BookshelfFragment.bookLists);
		if (existed == true) {
			Toast.makeText(BaseApplication.getContext(),
					"亲, " + bookTitle + "  已经存在书架中！", Toast.LENGTH_SHORT)
					.show();
		} else {
			BookInfo newbook = new BookInfo();
			String bookPath = getDownloadBookPath();
			// The date pattern holds four spaces between the date and the time, and that text is
			// stored as is.
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd    HH:mm:ss");
			String date = sDateFormat.format(new Date());
			newbook.setLocalPath(bookPath);
			newbook.setTitle(bookTitle);
			newbook.setDate(date);
			newbook.setLocalBook(false);
			newbook.setFolder(false);
			newbook.setParentId("0");
			newbook.setGuid(gid);
			newbook.setBookCover(bookCover);

			// Only reached when the GUID was not already on the shelf, so a repeat download adds
			// no second entry.
			BookshelfFragment.AddOneLocalbook(newbook);// 进行本地书架的更新
		}
	}

	private String getDownloadBookPath() {
		return FileUtils.getDownloadBookPath() + bookTitle + ".epub";
	}

	/**
	 * Both paths are made canonical so that ".." and symbolic links are resolved. A separator is
	 * added to the base so that "/dl" does not count as a prefix of "/dl2/a.epub". Any IOException
	 * counts as outside the folder.
	 */
	private boolean isInsideDownloadFolder(String path) {
		try {
			String base = new File(FileUtils.getDownloadBookPath()).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 将图书信息存入sqlite数据库中
	 */
	protected void saveBookInfoToSplite() {
		// Reads detailInfo throughout, so it needs the BookDetailInfo constructor. The record is
		// written with saveOrUpdate, and an SQLException is only printed.
		BooksInBookshelf bookshelf = new BooksInBookshelf();
		bookshelf.setAppendTime(detailInfo.getAppendTime());
		bookshelf.setBookAuthor(detailInfo.getBookAuthor());
		bookshelf.setBookCover(detailInfo.getBookCover());
		bookshelf.setBookDesc(detailInfo.getBookDesc());
		bookshelf.setBookPublisher(detailInfo.getBookPublisher());
		org.readium.sdk.android.Package mPackage = EpubBookInfo.GetEBookPackage(getDownloadBookPath());
		String mPackageGUID = mPackage.getUrlSafeUniqueID();
		bookshelf.setBookGUID(mPackageGUID);
		bookshelf.setBookStatus("0");
		bookshelf.setBookSubject("");
		bookshelf.setBookTitle(detailInfo.getBookTitle());
		bookshelf.setFirstReadTime("");
		bookshelf.setIsLocalFile("0");
		bookshelf.setItemType("1");
		bookshelf.setLastReadPageUrl("");
		bookshelf.setLastReadTime("");
		bookshelf.setParentNo("0");
		bookshelf.setReadCount("0");
		bookshelf.setRemoveTime("");
		bookshelf.setBookFileName(bookTitle + ".epub");
		System.out.println("下载路径" + getDownloadBookPath());
		bookshelf.setBookFilePath(getDownloadBookPath());
		bookshelf.setUserID(GlobalValues.UserName);
		try {
			BaseDaoImpl<BooksInBookshelf, Integer> booksDao = DaoHelper
					.getDaoInstance();
			booksDao.saveOrUpdate(bookshelf);
			System.out.println("插入数据库");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传数据到云端 /bookcase/insertBookcase
	 */
	protected void uploadBook() {
		HttpUtils httpUtils = HttpHelper.getInstance();
		RequestParams params = new RequestParams();

		// The server record uses detailInfo's book GUID, whereas the local shelf uses the EPUB's
		// own unique ID.
		JSONObject json = new JSONObject();
		try {
			json.put("userId", GlobalValues.UserID);
			json.put("bookGuid", detailInfo.getBookGuid());
			json.put("itemType", "1");
			json.put("parentId", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			params.addHeader("Content-Type", "application/json");
			params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVICE_SITE
				+ "/bookcase/insertBookcase", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("上传数据失败" + error.toString() + " "
								+ msg);
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						System.out.println("上传数据成功");
						// On success a local "NewBookCome" broadcast tells listeners inside the
						// app to resync the shelf. A failure is only printed.
						LocalBroadcastManager lbm = LocalBroadcastManager
								.getInstance(BaseApplication.getContext());
						// 发送本地广播，同步书架里的下载的电子书
						Intent intent = new Intent("NewBookCome");
						lbm.sendBroadcast(intent);
					}
				});
	}

	/**
	 * 观察者
	 */
	public interface Observer {
		/**
		 * Receives download progress as a whole percentage from 0 to 100.
		 */
		void onUpdate(int progress);
	}

	/**
	 * 
	 *  记录电子书的下载量
	 *  
	 *  "/bookOperationCount/updateBookOperation/{bookGuid}/1"
	 */
	private void downloadSuccess() {
		HttpUtils httpUtils = HttpHelper.getInstance();
		RequestParams params = new RequestParams();

		JSONObject json = new JSONObject();
		try {
			json.put("bookGuid", detailInfo.getBookGuid());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			params.addHeader("Content-Type", "application/json");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The book GUID travels in the URL path, which ends in "/1". Both callbacks ignore the
		// outcome.
		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVICE_SITE
				+ "/bookOperationCount/updateBookOperation/"
				+ detailInfo.getBookGuid() + "/1", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {

					}
				});
	}
}
