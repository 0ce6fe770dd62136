/*
 * Row holder for one recommendation message. refreshView shows the sender, a subject built from
 * the book titles and the send date, and passes the books to a horizontal list. Tapping the row
 * header animates a hidden detail panel open or closed, resizing the enclosing ListView by the
 * same amount. The download button fetches every listed book not already saved as an .epub and
 * acknowledges the message to the server. books and deliveryTag come from the last refreshView, so
 * setData must run before the button is used.
 */
package com.velroto.betterreader.holder;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.adapter.HorizontalListViewAdapter;
import com.velroto.betterreader.entity.BookDetailInfo;
import com.velroto.betterreader.entity.MessageBookEntity;
import com.velroto.betterreader.entity.MessageItem;
import com.velroto.betterreader.net.DownloadHttp;
import com.velroto.betterreader.ui.HorizontalListView;
import com.velroto.betterreader.utils.FileUtils;
import com.velroto.betterreader.utils.HttpHelper;
import com.velroto.betterreader.utils.ViewUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

public class RecommendedHolder extends BaseHolder<MessageItem> implements View.OnClickListener{

	/**
	 * Message tag from the last bound item, placed in the acknowledgement URL.
	 */
	int deliveryTag;
	//头像
	private ImageView iv_icon;
	//发送人
	private TextView tv_rec_sender;
	//推荐消息主题
	private TextView tv_rec_msg;
	//日期
	private TextView tv_rec_date;
	//批量下载按钮
	private Button btn_rec_download;
	//水平ListView控件
	private HorizontalListView horizontalListView;
	//展开按钮
	private ImageView iv_arrow;
	//标志布局是否展开
	private boolean isUnfolded = false;
	//Holder所在的Activity上下文
	private Activity activity;
	// 按钮“查看详情”
	private Button btn_book_details;
	//详情布局
	private RelativeLayout ll_recom_detail;
	//整个Item的布局
	private RelativeLayout rl_recom_detail;
	/**
	 * Enclosing ListView, looked up again on each header tap and resized on every animation frame.
	 */
	private ListView listView;
	/**
	 * Books of the last bound message, used for the subject text and the batch download.
	 */
	private List<MessageBookEntity> books;
	
	
	/**
	 * initConvertView has already run inside the BaseHolder constructor by now, so it cannot use
	 * activity; it inflates with ViewUtils.getContext() instead.
	 */
	public RecommendedHolder(Activity recommendBooksActivity) {
		this.activity = recommendBooksActivity;
	}
	
	@Override
	public View initConvertView() {
		View recommendView = View.inflate(ViewUtils.getContext(), R.layout.holder_recommend_book, null);
		iv_icon = (ImageView) recommendView.findViewById(R.id.iv_rec_icon);
		iv_arrow = (ImageView) recommendView.findViewById(R.id.safe_arrow);
		tv_rec_sender = (TextView) recommendView.findViewById(R.id.tv_rec_sender);
		tv_rec_msg = (TextView) recommendView.findViewById(R.id.tv_rec_msg);
		tv_rec_date = (TextView) recommendView.findViewById(R.id.tv_rec_date);
		btn_rec_download = (Button) recommendView.findViewById(R.id.btn_rec_download);
		rl_recom_detail =  (RelativeLayout) recommendView.findViewById(R.id.rl_recom_detail);
		// Only the header row is wired to this holder's onClick, which picks it out by view id.
		rl_recom_detail.setOnClickListener(this);
		ll_recom_detail = (RelativeLayout) recommendView.findViewById(R.id.ll_recom_detail);
		horizontalListView = (HorizontalListView) recommendView.findViewById(R.id.HorizontalListView);
		setOnDownloadListener();
	    //设置布局高为0
		ViewGroup.LayoutParams params = getLayoutParams();
		// The panel starts collapsed at height zero, matching isUnfolded being false and the down
		// arrow.
		params.height = 0;
		ll_recom_detail.setLayoutParams(params);
		//设置箭头向下
		iv_arrow.setImageResource(R.drawable.arrow_down);
		return recommendView;
	}
	
	private ViewGroup.LayoutParams getLayoutParams(){
		return ll_recom_detail.getLayoutParams();
	}
	
	/**
	 * Valid only after onClick has set listView.
	 */
	private ViewGroup.LayoutParams getListViewParams(){
		return listView.getLayoutParams();
	}
	
	private void setOnDownloadListener(){
		btn_rec_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				downLoadRecomBooks();
			}
		});
	}
	//批量下载所有推荐的书籍
	protected void downLoadRecomBooks() {
		// Each book is handled on its own. One message can therefore open several progress dialogs
		// or toasts, and the acknowledgement is sent once per book that is downloaded, or not at
		// all if every book is already saved.
		for(MessageBookEntity bookEntity : books){
			//获取需要下载的书籍的名称
			String bookTitle = bookEntity.getBookTitle();
			//判断书籍在本地是否存在
			if(isSaveInLocal(bookTitle)){
				Toast.makeText(activity, bookTitle+"已经在书架中", Toast.LENGTH_SHORT).show();
			}else{
				//下载的书籍实体类
				BookDetailInfo entity = changeEntity(bookEntity);
				//下载的书籍的URL
				String bookUrl = bookEntity.getBookUrl();
	        	//根据书籍的URL下载书籍
				DownloadHttp downloadHttp = new DownloadHttp(entity);
				//创建下载进度条对话框
				downloadHttp.createProgressDialog(activity);
				//根据书籍的URL，请求下载该书籍
				downloadHttp.requestForTransactionId(bookUrl);
				//向服务器发送确认推荐书籍收到的ACK消息
				sendAckMsg(deliveryTag+"");
				}
		}
	}
	
	//判断该书籍在本地是否已经存在，true表示存在，false表示不存在。
	protected boolean isSaveInLocal(String bookTitle) {
		boolean isSaved = false;
		//获取下载书籍的文件夹目录
		File saveFolder = new File(FileUtils.getDownloadBookPath());
		File[] files = saveFolder.listFiles();
		for(File f:files){
			// Match is by the exact file name title + ".epub", so the same book stored under
			// another name or extension counts as not saved.
			if(f.getName().equals(bookTitle+".epub")){
				isSaved = true;
				break;}
			}
		return isSaved;
	}

	/**
	 * Example: a sender named X with books titled A and B shows "X老师" and "推荐：A B 2本书", because
	 * getAllBookNames follows each title with a space.
	 */
	@Override
	public void refreshView(MessageItem info) {
		//获取书籍实体，含有书籍的URL，封面，标题
		books = info.getBooks();
		//获取确认推荐书籍收到ACK消息web服务所需参数
		deliveryTag = info.getDeliveryTag();
		//设置ListView的适配器，展示模块的内容
		horizontalListView.setAdapter(new HorizontalListViewAdapter(books));	
		// 设置发送者姓名
		tv_rec_sender.setText(info.getSenderName()+"老师");
		//设置消息主题
		tv_rec_msg.setText("推荐："+getAllBookNames()+info.getBooks().size()+"本书");
		//设置日期
		tv_rec_date.setText(info.getSendDateTime());
		
	}

	//将MessageBookEntity类型的对象转化为BookDetailInfo类型对象，方便下载书籍。
	private BookDetailInfo changeEntity(MessageBookEntity bookEntity) {
		// Copies the eight fields the download needs; other BookDetailInfo fields are not set
		// here.
		BookDetailInfo detailBook = new BookDetailInfo();
		detailBook.setBookUrl(bookEntity.getBookUrl());
		detailBook.setBookTitle(bookEntity.getBookTitle());
		detailBook.setBookSubject(bookEntity.getBookSubject());
		detailBook.setBookPublisher(bookEntity.getBookPublisher());
		detailBook.setBookGuid(bookEntity.getBookGuid());
		detailBook.setBookDesc(bookEntity.getBookDesc());
		detailBook.setBookCover(bookEntity.getBookCover());
		detailBook.setBookAuthor(bookEntity.getBookAuthor());
		return detailBook;
	}

	//获取推荐书籍的所有名称
	private String getAllBookNames() {
		StringBuilder sb = new StringBuilder();
		for (MessageBookEntity bookEntity : books) {
			String bookTitle = bookEntity.getBookTitle();
			sb.append(bookTitle+" ");
		}
		return sb.toString();
	}
	
	private ListView getListView(View view) {
		// Climbs the parent chain recursively until it reaches a ListView. A missing parent, or
		// one that is not a ViewGroup such as the view root, yields null.
		ViewParent parent=view.getParent();
		if(parent==null)//父类为空，说明创建布局时没有设置父类。
			System.out.println("FrameLayout");
		ListView listView;
		if(parent instanceof ViewGroup){
			ViewGroup viewParent=(ViewGroup)parent;
			if(viewParent instanceof ListView){
				System.out.println("scrollview");
				listView=(ListView) viewParent;
			}else{
					System.out.println("viewgroup scrollview");//ViewGroup子类
					listView=getListView(viewParent);//递归
			}
		}else{
			System.out.println("scrollview null");
			listView=null;
		}
		return listView;
	}
	private int getLinearlayoutHeight(){
		int height;
		// Measures with the panel's current width as an exact size and at most 1000 pixels of
		// height, so the result is the wrapped content height capped at 1000.
		int width = ll_recom_detail.getMeasuredWidth(); // 测量前获取宽度
		// This changes the shared LayoutParams object in place; the animator later overwrites its
		// height on every frame.
		ll_recom_detail.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT; // 把高度设置先成包裹内容
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(1000,
				View.MeasureSpec.AT_MOST);
		ll_recom_detail.measure(widthMeasureSpec, heightMeasureSpec); // 再测量
		height = ll_recom_detail.getMeasuredHeight(); // 获得测量过的高度
		return height;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_recom_detail:
			//获得listView
			listView = getListView(rl_recom_detail);
			//展开或者缩进
			int startHeight,endHeight;
			// isUnfolded is flipped before the animation starts, so inside the listeners it
			// already holds the target state.
			if(isUnfolded){
				isUnfolded = false;
				startHeight = getLinearlayoutHeight();;
				System.out.println("startHeight"+startHeight);
				endHeight = 0;
			}else{
				isUnfolded = true;
				startHeight = 0;
				endHeight = getLinearlayoutHeight();
			}
			final ViewGroup.LayoutParams layoutParams = getLayoutParams();
			// The list's height without the panel, taken once before the animation.
			final int listHeight = listView.getMeasuredHeight() - startHeight;
			System.out.println("startHeight"+startHeight+"endHeight"+endHeight);
			// Animates the panel height from startHeight to endHeight over 500 ms.
			ValueAnimator animator =  ValueAnimator.ofInt(startHeight, endHeight);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int value = (Integer) animation.getAnimatedValue();
					
					layoutParams.height = value;
					System.out.println("刷新界面"+value);
					ll_recom_detail.setLayoutParams(layoutParams);
					
					//重新计算ListView的高度
					ViewGroup.LayoutParams params = getListViewParams();
					
					// The enclosing ListView is given its height without the panel plus the panel's
					// animated height, so the list grows and shrinks with the panel.
					params.height = value+listHeight;
					
					listView.setLayoutParams(params);
					
				}
			});
			
			animator.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					// At the start the arrow still shows the old state, down while opening and up
					// while closing; onAnimationEnd switches it to the new state.
					if (isUnfolded) {
						iv_arrow.setImageResource(R.drawable.arrow_down);
					} else {
						iv_arrow.setImageResource(R.drawable.arrow_up);
					}
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					if (isUnfolded) {
						iv_arrow.setImageResource(R.drawable.arrow_up);
					} else {
						iv_arrow.setImageResource(R.drawable.arrow_down);
					}
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
			});
			animator.setDuration(500);
			animator.start();
			break;
		} 
	}
	public void sendAckMsg(String deliveryTag){
		HttpUtils httpUtils = HttpHelper.getInstance();

		// GET request to SERVICE_ROOT + "/message/msg/v2/ackMsg/" + UserID + "/" + tag. Both
		// callbacks are empty, so neither success nor failure changes anything in the app.
		httpUtils.send(HttpRequest.HttpMethod.GET, 
				GlobalConstants.SERVICE_ROOT + "/message/msg/v2/ackMsg/"+ GlobalValues.UserID+"/"+deliveryTag, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException exception, String msg) {
			
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
			}
		});
	}
	
}
