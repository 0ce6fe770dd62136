/*
 * RecyclerView adapter for search results, where each row shows a book title and cover from a
 * ListBook list. onCreateViewHolder inflates a row and caches its views in a ViewHolder, and
 * onBindViewHolder fills them by position. A click on a row goes to the MyItemClickListener along
 * with the row's position. The list is held by reference, so getItemCount reads its current size
 * on every call.
 */
package com.velroto.betterreader.holder.bookstore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroto.betterreader.R;
import com.velroto.betterreader.entity.ListBook;
import com.velroto.betterreader.myinterface.MyItemClickListener;
import com.velroto.betterreader.utils.BitmapHelper;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
* @ClassName: HomeBookHolder 
* @Description: TODO(搜索列表显示的Holder) 
*
 */
public class HomeBookHolder extends RecyclerView.Adapter<HomeBookHolder.ViewHolder>{
	private LayoutInflater mInflater;
	private List<ListBook> mDatas;
	private BitmapUtils bitmapUtils;
	private MyItemClickListener myItemClickListener;
	
	public HomeBookHolder(Context context, List<ListBook> datats) {
		mInflater=LayoutInflater.from(context);
		mDatas=datats;
		// A single BitmapUtils from BitmapHelper is shared by every bind.
		bitmapUtils=BitmapHelper.getBitmapUtils();
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.tv_search_book.setText(mDatas.get(position).getBookTitle());
		BitmapHelper.diaplayImg(bitmapUtils,holder.iv_search_icon,mDatas.get(position).getBookCover());
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with the parent to get layout parameters but not attached, because RecyclerView
		// adds the row itself.
		View view = mInflater.inflate(R.layout.holder_search_books, parent,false);
        
        // Each holder captures the listener that is current when it is created.
        // setMyItemClickListener must therefore be called before rows are created, because later
        // calls don't reach existing holders.
        ViewHolder viewHolder = new ViewHolder(view,myItemClickListener);
        viewHolder.iv_search_icon = (ImageView) view.findViewById(R.id.iv_search_icon);
        viewHolder.tv_search_book= (TextView) view.findViewById(R.id.tv_search_title);
        return viewHolder;
	}
	
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		/**图书书名*/
        TextView tv_search_book;
        /**图书封面*/
        ImageView iv_search_icon;
        MyItemClickListener mListener;
        public ViewHolder(View itemView,MyItemClickListener listener) {
            super(itemView);
            this.mListener = listener;
            // The whole row view is the click target.
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
        	mListener.onItemClick(v,getPosition());
        }
    }

	public void setMyItemClickListener(MyItemClickListener myItemClickListener) {
		this.myItemClickListener=myItemClickListener;
	}
}
