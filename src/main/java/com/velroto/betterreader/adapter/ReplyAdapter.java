/*
 * Shows the replies to one comment, each row reading "sender回复receiver：content" with both names
 * blue and clickable, plus the reply time and a reply button. The constructor stores the comment's
 * position in itemPositions[0]. A button click writes the row position into itemPositions[1] and
 * sends the array to the caller's Handler as message 10. Each getView call overwrites the view
 * fields, so they hold only the last row built.
 */
package com.velroto.betterreader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velroto.betterreader.R;
import com.velroto.betterreader.entity.ReplyInfo;

import java.util.List;

/**
 * 评论回复适配器类
 */

public class ReplyAdapter extends BaseAdapter {

	private List<ReplyInfo> list ;
	private TextView tv_reply_time;   //回复时间
	
	private TextView tv_reply_content;
	
	private TextView tv_reply_1;  //回复用户名
	private TextView tv_reply_2;  //回复用户名
	
	/**
	 * Pair of comment position and reply position; the same array instance goes out with every
	 * message.
	 */
	private int [] itemPositions; //所点击的条目位置
	
	private Button btn_reply;     //发送回复按钮事件
	
	private Context context;
	
	private LayoutInflater inflater;
	
	private Handler handler;
	
	private int index;  //所点击评论的位置
	private SpannableString ss;
	public ReplyAdapter(Context context,Handler handler,int position, List<ReplyInfo> list) {

		this.list = list;
		this.context = context;
		this.handler = handler;
		this.index = position;
		inflater = LayoutInflater.from(context);
		itemPositions = new int[2];
		itemPositions[0] = position;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup paramViewGroup) {
		final ReplyInfo bean = list.get(position);
		// convertView is not reused; every call inflates a fresh row.
		View view = inflater.inflate(R.layout.holder_reply_item, null);
		
		tv_reply_time = (TextView) view.findViewById(R.id.tv_reply_time);
		tv_reply_content = (TextView) view.findViewById(R.id.tv_reply_content);
		btn_reply = (Button) view.findViewById(R.id.btn_reply);
		
		TextviewClickListener tcl = new TextviewClickListener(position);
		btn_reply.setOnClickListener(tcl);
		
		String replyNickName = bean.getFromUserId();
		String commentNickName = bean.getToUserId();
		String replyContentStr = bean.getContent();
		
         String replyText = replyNickName+"回复"+commentNickName+"："+replyContentStr;
		 ss = new SpannableString(replyText);
		
		//设置前景色
		
		ss.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 0+replyNickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The receiver name starts 2 characters after the sender name because "回复" is two
		// characters; for sender "Al" and receiver "Bo", the blue spans cover 0–2 and 4–6 and the
		// colon after Bo stays plain.
		ss.setSpan(new ForegroundColorSpan(Color.BLUE), 0+replyNickName.length()+2, 0+replyNickName.length()+commentNickName.length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		//设置为块文本,并触发点击事件
		
		TextSpanClick clickSpan = new TextSpanClick(true);
		
        // The true span marks the sender name and the false span the receiver; TextSpanClick uses
        // the flag to pick its toast text.
        ss.setSpan(clickSpan, 0, 0+replyNickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextSpanClick(false), 0+replyNickName.length()+2, 0+replyNickName.length()+commentNickName.length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		tv_reply_content.setText(ss);
		
		
		tv_reply_time.setText(bean.getReplyTime());
		
		return view;
	}

	 private final class TextviewClickListener implements View.OnClickListener {
		 
		 	private int position;
		 
		 	public TextviewClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				switch(v.getId()) {
				
					case R.id.btn_reply :
						// Fills in the tapped reply's position; index 0 was set once in the
						// constructor.
						itemPositions[1] = position;
			        
						// Message what is 10, with the two-position array as its obj for the
						// Handler to act on.
						handler.sendMessage(handler.obtainMessage(10,itemPositions));
						System.out.println("发送回复点击事件"+itemPositions.toString());
						break;
					
					default:
						break;
				}
			}
		 
	 }
	
	 /**
	  * 设置回复text的动作类
	  */
	 private final class TextSpanClick extends ClickableSpan{
		 
		 /**
		  * True for the sender span, false for the receiver span.
		  */
		 private boolean status;  //标记哪个人名被点击
		 public TextSpanClick(boolean status) {
			super();
			this.status = status;
		}
		 
		 
		 	@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// Removes the underline that ClickableSpan draws by default.
				ds.setUnderlineText(false);
			}
		 
			@Override
			public void onClick(View v) {
				String msgStr =status == true ? "我是回复的人" :"我是评论的人";
				Toast.makeText(context, msgStr, Toast.LENGTH_SHORT).show();
			}
			
			
	 }

}
