/*
 * Backs the collection drawer list, where each item is a map with "tv_bookname", "tv_bookAuthor",
 * "tv_collectTime" and "img" keys. getView binds these into an item_drawer_collection row through
 * the inner CollectionContentViewHolder, which is kept in the row's tag for reuse. Like the
 * bookshelf adapter, it keeps a static isSelected map keyed by position, which init fills with
 * false for every current item.
 */
package com.velroto.betterreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.R;
import com.velroto.betterreader.utils.BitmapHelper;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionContentAdapter extends BaseAdapter {
	/**
	 * Static, so all instances share it, and constructing a new adapter resets every entry to
	 * false.
	 */
	public static Map<Integer, Boolean> isSelected;
	private Context adapterContext;
	private LayoutInflater mInflater;
	private List<HashMap<String, Object>> mItems = null;
	private BitmapUtils bitmapUtils;

	/**
	 *构造器
	 * @param context 上下文
	 * @param data 要显示的数据
	 */
	public CollectionContentAdapter(Context context,
			List<HashMap<String, Object>> data) {
		adapterContext = context;
		// Unlike the bookshelf adapter, rows are inflated with the context passed to the
		// constructor.
		mInflater = LayoutInflater.from(adapterContext); // 视图容器
		mItems = data;
		init();
		bitmapUtils=BitmapHelper.getBitmapUtils();
	}

	/** 
	 * 用来将所有选择框的状态置为false，也就是全不选
	 */
	public void init() {
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < mItems.size(); i++) {
			isSelected.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CollectionContentViewHolder holder;
		if (convertView == null) {
			holder = new CollectionContentViewHolder();
			convertView = mInflater.inflate(R.layout.item_drawer_collection, null);
			holder.iv_bookImg = (ImageView) convertView.findViewById(R.id.img_drawer_collection_item);
			holder.tv_bookTitle = (TextView) convertView.findViewById(R.id.tv_collection_item_name);
			holder.tv_bookAuthor=(TextView) convertView.findViewById(R.id.tv_collection_item_author);
			holder.tv_collectTime=(TextView) convertView.findViewById(R.id.tv_collection_item_date);
			// Not clickable, so a tap on it goes through to the row, which opens the detail.
			holder.btn_bookDetail=(Button) convertView.findViewById(R.id.btn_collection_item_detail);
			holder.btn_bookDetail.setClickable(false);
			convertView.setTag(holder);
		} else {
			holder = (CollectionContentViewHolder) convertView.getTag();
		}

		// A missing or wrong-typed key throws, and the exception is only printed. A recycled row
		// can then keep the previous item's text or image in the fields not yet set.
		try {

			HashMap<String, Object> hmp = mItems.get(position);
			String text=hmp.get("tv_bookname").toString();
			holder.tv_bookTitle.setText(text);
			text=hmp.get("tv_bookAuthor").toString();
			holder.tv_bookAuthor.setText(text);
			text=hmp.get("tv_collectTime").toString();
			holder.tv_collectTime.setText(text);
			
			String imgUrl = (String) hmp.get("img");
			// The test is the reverse of the bookshelf adapter's: a URL containing "http" is used
			// as it is, and any other value is appended to RESOURCE_URL_HOST.
			if (imgUrl.contains("http")) {
				bitmapUtils.display(holder.iv_bookImg, imgUrl);
			} else {
				bitmapUtils.display(holder.iv_bookImg, GlobalConstants.RESOURCE_URL_HOST + imgUrl);
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

		return convertView;
	}

	/**
	 * Its fields are looked up once when a row is inflated and are read back from the row's tag on
	 * reuse.
	 */
	public final class CollectionContentViewHolder {
		public ImageView iv_bookImg;
		public TextView tv_bookTitle;
		public TextView tv_bookAuthor;
		public TextView tv_collectTime;
		public Button btn_bookDetail;
	}

}
