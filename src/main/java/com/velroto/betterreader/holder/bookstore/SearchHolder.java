/*
 * Builds one search-result card for a BookDetailInfo, showing cover, title, author, description
 * and two buttons. initConvertView inflates the card and wires both buttons once. refreshView
 * stores the bound book in detailBook, which both handlers read at tap time, so a reused card acts
 * on the book it currently shows. The details button opens BookDetailActivity with the book
 * attached. The download button first looks for a matching .epub, then either shows a toast or
 * starts a DownloadHttp request tied to the activity.
 */
package com.velroto.betterreader.holder.bookstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.BookDetailActivity;
import com.velroto.betterreader.entity.BookDetailInfo;
import com.velroto.betterreader.holder.BaseHolder;
import com.velroto.betterreader.net.DownloadHttp;
import com.velroto.betterreader.utils.FileUtils;
import com.velroto.betterreader.utils.ViewUtils;

import java.io.File;

public class SearchHolder extends BaseHolder<BookDetailInfo> {

	private ImageView iv_cover;
	private TextView tv_rec_author;
	private TextView tv_rec_description;
	private TextView tv_rec_name;
	private Button btn_book_download;
	private Button btn_book_details;
	private BookDetailInfo detailBook;
	private Activity activity;
	
	public SearchHolder(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View initConvertView() {
		View recommendView = View.inflate(ViewUtils.getContext(), R.layout.holder_search_book, null);
		iv_cover = (ImageView) recommendView.findViewById(R.id.iv_rec_image);
		tv_rec_author = (TextView) recommendView.findViewById(R.id.tv_rec_author);
		tv_rec_description = (TextView) recommendView.findViewById(R.id.tv_rec_description);
		tv_rec_name = (TextView) recommendView.findViewById(R.id.tv_rec_name);
		btn_book_details = (Button) recommendView.findViewById(R.id.btn_book_details);
		btn_book_download = (Button) recommendView.findViewById(R.id.btn_book_download);
		setOnBookDetailListener();
		setOnDownloadListener();
		return recommendView;
	}

	//设置下载数据的按钮
	private void setOnDownloadListener() {
		btn_book_download.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(isSaveInLocal()){
					Toast.makeText(ViewUtils.getContext(), "该书已经在书架中", Toast.LENGTH_SHORT).show();
				}
				else{
		             String bookUrl = detailBook.getBookUrl();
		             DownloadHttp downloadHttp = new DownloadHttp(detailBook);
		             downloadHttp.createProgressDialog(activity);
		             downloadHttp.requestForTransactionId(bookUrl);
				}
			}
		});
	}
	
	//判断书籍是否已经在本地了
	protected boolean isSaveInLocal() {
		// Matches a file named exactly after the title plus .epub, so "Dune" matches "Dune.epub"
		// but not "dune.epub". listFiles gives null if the folder is missing, which counts as not
		// saved.
		boolean flag = false;
		File file = new File(FileUtils.getDownloadBookPath());
		File[] files = file.listFiles();
		if(files == null){
			return flag;
		}
		for(File f:files){
			if(f.getName().equals(detailBook.getBookTitle()+".epub")){
				flag = true;
				break;
			}
		}
		return flag;
	}

	//设置查看书的信息的监听按钮
	private void setOnBookDetailListener() {
		btn_book_details.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 Intent intent = new Intent(ViewUtils.getContext(),BookDetailActivity.class);
				 // The flag lets startActivity work when the context from ViewUtils is not an
				 // Activity.
				 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 Bundle bundle = new Bundle();
			     // putSerializable needs BookDetailInfo to be Serializable, and the receiving
			     // screen must read the key "detail".
			     bundle.putSerializable("detail",detailBook);
			     intent.putExtras(bundle);
				 ViewUtils.getContext().startActivity(intent);
			}
		});
	}

	
	@Override
	public void refreshView(BookDetailInfo info) {
		detailBook = info;
	     String imgUrl = info.getBookCover();
	     // A cover containing http is used as a full URL. Otherwise it is a path on the resource
	     // host, so "/c/1.jpg" becomes RESOURCE_URL_HOST + "/c/1.jpg". bitmapUtils comes from the
	     // superclass.
	     if(imgUrl.contains("http")){
	    	 bitmapUtils.display(iv_cover, imgUrl);
	     }
	     else{
	    	 bitmapUtils.display(iv_cover, GlobalConstants.RESOURCE_URL_HOST+imgUrl);
	     }
	     tv_rec_author.setText("作者："+info.getBookAuthor());
	     tv_rec_description.setText(info.getBookDesc());
	     tv_rec_name.setText(info.getBookTitle());
	}
}
