/*
 * Shows bookshelf groups as tiles when books are moved between groups, one tile per map in the
 * supplied list. getView reads each map's title and draws the group background. It then finds the
 * group's BookInfo by that title in BookshelfFragment.bookLists and loads up to four of its
 * pictures into the tile through BitmapUtils. The list from the constructor is kept as given, so
 * the caller's later changes show after notifyDataSetChanged.
 */
package com.velroto.betterreader.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroto.betterreader.R;
import com.velroto.betterreader.engine.BookshelfGrouping;
import com.velroto.betterreader.entity.BookInfo;
import com.velroto.betterreader.fragment.bookshelf.BookshelfFragment;
import com.velroto.betterreader.utils.BitmapHelper;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分组移出书籍时的界面 			
 */
public class MoveToAdapter extends BaseAdapter{
	
	/**
	 * Each map must hold a "title" key naming a bookshelf group.
	 */
	private List<HashMap<String, Object>> mItems ;
	
	private Context                     mContext;

	private PackageManager              pm;
	private BitmapUtils  bitmapUtils;
	
	public MoveToAdapter(Context context, List<HashMap<String,  Object>> items){
		mContext = context;
		pm = context.getPackageManager();
		mItems = items;
		bitmapUtils = BitmapHelper.getBitmapUtils();
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	/**
	 * Returns the row's map itself.
	 */
	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return  position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Map<String, Object> data = mItems.get(position);

		ModeToViewHolder holder;
		// Fresh tiles are inflated and their seven child views cached in a holder; recycled tiles
		// reuse the holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.book_shelf_cover_item, null);
			holder = new ModeToViewHolder();
			
			holder.mBookCover = (ImageView) convertView.findViewById(R.id.imgCover);
			holder.mBookName  = (TextView)  convertView.findViewById(R.id.nameOfBook); 
			holder.mImgCheck  = (CheckBox)  convertView.findViewById(R.id.imgSelect);
			holder.sonImg1 = (ImageView) convertView.findViewById(R.id.group_item1);
			holder.sonImg2 = (ImageView) convertView.findViewById(R.id.group_item2);
			holder.sonImg3 = (ImageView) convertView.findViewById(R.id.group_item3);
			holder.sonImg4 = (ImageView) convertView.findViewById(R.id.group_item4);
			
			convertView.setTag(holder);
		}else{
			holder = (ModeToViewHolder) convertView.getTag();
		}
		
		// Any exception, such as a missing title key, is printed and the tile is returned as bound
		// so far.
		try{
			
			String mBookName = mItems.get(position).get("title").toString();
			holder.mBookName.setText(mBookName);
			holder.mBookCover.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.file_group_bg));
			// The displayed title doubles as the lookup key into the bookshelf list; pictures 1 to
			// 4 of the result fill the four small slots.
			BookInfo groupBook = BookshelfGrouping.GetBookGroup(mBookName, BookshelfFragment.bookLists);
			// Slots without a picture are cleared, so a recycled row keeps no other group's covers.
			if(groupBook.GetPic(1)!=null){
				bitmapUtils.display(holder.sonImg1, groupBook.GetPic(1));
			}else	holder.sonImg1.setImageDrawable(null);
			if(groupBook.GetPic(2)!=null){
				bitmapUtils.display(holder.sonImg2, groupBook.GetPic(2));
			}else	holder.sonImg2.setImageDrawable(null);
			if(groupBook.GetPic(3)!=null){
				bitmapUtils.display(holder.sonImg3, groupBook.GetPic(3));
			}else	holder.sonImg3.setImageDrawable(null);
			if(groupBook.GetPic(4)!=null){
				bitmapUtils.display(holder.sonImg4, groupBook.GetPic(4));
			}else	holder.sonImg4.setImageDrawable(null);
		}catch(Exception e){
			System.out.println(e.getMessage());
		}
		return convertView;
	}
	
	
	/**
	 * Caches a tile's child views: name, background cover, checkbox and the four thumbnail slots.
	 */
	public class ModeToViewHolder 
	{
		TextView	    mBookName;
		ImageView			mBookCover;
		CheckBox            mImgCheck;
		ImageView sonImg1,sonImg2,sonImg3,sonImg4;
		
	}
	
}
