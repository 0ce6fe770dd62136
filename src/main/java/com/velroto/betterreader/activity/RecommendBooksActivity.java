/*
 * Shows pushed recommendation messages as a list, taken from the serialized MessageItem list in
 * the launching intent, or a centred placeholder text when there are none. The header plus icon
 * asks for confirmation and then clears the in-memory list and refreshes the adapter. Rows are
 * rendered by RecommendedHolder through a NoLoadDataAdapter.
 */
package com.velroto.betterreader.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velroto.betterreader.BaseApplication;
import com.velroto.betterreader.R;
import com.velroto.betterreader.adapter.NoLoadDataAdapter;
import com.velroto.betterreader.entity.MessageBookEntity;
import com.velroto.betterreader.entity.MessageItem;
import com.velroto.betterreader.holder.BaseHolder;
import com.velroto.betterreader.holder.RecommendedHolder;
import com.velroto.betterreader.sqlite.BaseDaoImpl;
import com.velroto.betterreader.sqlite.RecommendedBooks;

import java.util.ArrayList;
import java.util.List;

public class RecommendBooksActivity extends BaseActivity{

	private ImageView iv_rec_plus;
	
	private List<MessageItem> infos;
	
	private List<MessageBookEntity> messageBooks;
	
	private RecBooksAdapter recBooksAdapter;
	
	private List<MessageItem> bookInfos;
	
    private BaseDaoImpl<RecommendedBooks, Integer> recDao;
	
	private List<RecommendedBooks> localRecBooks;
	
	@Override
	public void initView() {
      requestWindowFeature(Window.FEATURE_NO_TITLE); 
      BaseApplication.getInstance().addActivity(this);
      setContentView(R.layout.activity_recommed_books);
      
      initItemView();
      
      initActionBar();
      
	}

	/**
	 * Reads infos as loaded by loadData; the ListView adapter is created only when the list holds
	 * items.
	 */
	private void initItemView() {
		
		if(infos!=null&&infos.size()!=0)
		{
			ListView listView=(ListView) findViewById(R.id.lv_recommend);
			
			recBooksAdapter=new RecBooksAdapter(infos);
			
			listView.setAdapter(recBooksAdapter);
		}
		else
		{
		    // The placeholder is added as child index 1 of the ListView's parent, beside the list
		    // rather than inside it.
		    TextView textView=new TextView(this);
			
			textView.setText("暂时没有推送消息，请耐心等待。。。");
			
			textView.setTextSize(20);
			
			textView.setPadding(10, 10, 10, 10);
			
			textView.setTextColor(this.getResources().getColor(R.color.text_black));
			
			textView.setGravity(Gravity.CENTER);
			((ViewGroup) findViewById(R.id.lv_recommend).getParent()).addView(textView, 1);
		}
		
	}

	  /**标题+的事件监听*/
	private void initActionBar() {
		
		iv_rec_plus = (ImageView) findViewById(R.id.iv_rec_plus);
		
		setOnDialogListener();
	}

	  /**点击+弹出的对话框*/
	private void setOnDialogListener() {
		iv_rec_plus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				new AlertDialog.Builder(RecommendBooksActivity.this)
						.setTitle("温馨提示").setMessage("您确定要清空所有推荐书籍吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								clearAllRecBooks();
								
							}

						}).setNegativeButton("返回", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).show();
			}
		});		
	}

	private void clearAllRecBooks() {
		// There is nothing to clear when the list is empty, and in that case no adapter was ever
		// created.
		if(infos!=null&&infos.size()!=0)
		{
			infos.clear();
			recBooksAdapter.notifyDataSetChanged();
			
		}		
	}

	private void changeEntity(List<RecommendedBooks> localRecBooks) {
		bookInfos=new ArrayList<MessageItem>();
		
		for(RecommendedBooks books:localRecBooks){
		}
		
	}

	@Override
	  /**从Intent中获取推送消息列表*/
	public void loadData() {
		
		// This is an unchecked cast; infos is null when the intent lacks the extra, and
		// initItemView treats that like an empty list.
		infos=(List<MessageItem>) getIntent().getSerializableExtra("RecMessageFromMainActivity");
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		infos=null;
	}
	
	class RecBooksAdapter extends NoLoadDataAdapter<MessageItem>{

		public RecBooksAdapter(List<MessageItem> listData) {
			super(listData);
		}

		@Override
		public BaseHolder<MessageItem> getHolder() {
			return new RecommendedHolder(RecommendBooksActivity.this);
		}
		
	}
}
