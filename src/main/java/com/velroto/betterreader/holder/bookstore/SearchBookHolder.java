/*
 * Adapts a list of HotBook entries to a RecyclerView, one row per entry showing the book title and
 * cover. onCreateViewHolder inflates a row and finds its two views once, and onBindViewHolder
 * fills them for each position, so views are reused while scrolling. Taps are passed, with the row
 * position, to whichever listener was set when that row was created.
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
import com.velroto.betterreader.entity.HotBook;
import com.velroto.betterreader.myinterface.MyItemClickListener;
import com.velroto.betterreader.utils.BitmapHelper;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class SearchBookHolder extends RecyclerView.Adapter<SearchBookHolder.ViewHolder>{

	private LayoutInflater mInflater;
    private List<HotBook> mDatas;
    private BitmapUtils bitmapUtils;
    
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iv_search_icon;
        TextView tv_search_book;
        MyItemClickListener mListener;

        public ViewHolder(View itemView,MyItemClickListener listener) {
            super(itemView);
            mListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
             // getPosition is read at click time, so the reported index matches the row's current
             // place in the list.
             mListener.onItemClick(v, getPosition());
        }
    }
    
	public SearchBookHolder(Context context, List<HotBook> datats){
		mInflater = LayoutInflater.from(context);
        // The list is kept by reference, so getItemCount and binding follow the caller's list.
        mDatas = datats;
        bitmapUtils = BitmapHelper.getBitmapUtils();
    }
	
	@Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
          holder.tv_search_book.setText(mDatas.get(position).book.getBookTitle());
          BitmapHelper.diaplayImg(bitmapUtils, holder.iv_search_icon, mDatas.get(position).book.getBookCover());
    }

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         View view = mInflater.
                 inflate(R.layout.holder_search_books,parent,false);
         // Each holder copies the listener at this point, so setMyItemClickListener has to be
         // called before rows are created; rows made earlier keep the earlier value.
         ViewHolder viewHolder = new ViewHolder(view,myItemClickListener);
         viewHolder.iv_search_icon = (ImageView) view.findViewById(R.id.iv_search_icon);
         viewHolder.tv_search_book = (TextView) view.findViewById(R.id.tv_search_title);
         return viewHolder;
	}
	
	private MyItemClickListener myItemClickListener;
	public void setMyItemClickListener(MyItemClickListener myItemClickListener) {
		this.myItemClickListener = myItemClickListener;
	}
}
