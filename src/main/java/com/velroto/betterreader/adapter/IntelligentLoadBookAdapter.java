/*
 * Lists local book files with name, size and a check box, keeping the ticks in a static
 * position-to-boolean map that other code reads as IntelligentLoadBookAdapter.isSelected. Because
 * the constructor rebuilds that map, it always describes the most recently created adapter.
 */
package com.velroto.betterreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velroto.betterreader.R;
import com.velroto.betterreader.holder.IntelligentLoadBookHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntelligentLoadBookAdapter extends BaseAdapter {

	private List<HashMap<String, Object>> mItems;
	private LayoutInflater mInflater;
	private Context adapterContext;
	
	/**
	 * Static and shared by all instances. Keys are list positions 0 to size-1, and each starts as
	 * false.
	 */
	public static Map<Integer,Boolean> isSelected;
	
	public IntelligentLoadBookAdapter(Context context,List<HashMap<String, Object>> items){
		adapterContext = context;
		mInflater = LayoutInflater.from(context);
		mItems = items;
		init();
	}
	
	/**
	 * Replaces the map instead of clearing it, so any reference held to the old map stops tracking
	 * this adapter. After the call the keys match the current size of mItems.
	 */
	public void init(){
		isSelected = new HashMap<Integer, Boolean>();
		for(int i=0;i<mItems.size();i++){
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
		// Every row reports ID 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IntelligentLoadBookHolder intelligentLoadBookHolder = null;
		if(null == convertView){
			intelligentLoadBookHolder = new IntelligentLoadBookHolder();
			
			convertView = mInflater.inflate(R.layout. item_local_book,
					null);
			intelligentLoadBookHolder.local_bookTitle = (TextView)convertView.findViewById(R.id.tv_txtname);
			intelligentLoadBookHolder.local_bookSize = (TextView)convertView.findViewById(R.id.tv_txtsize);
			intelligentLoadBookHolder.local_bookSelected = (CheckBox)convertView.findViewById(R.id.cb);
			convertView.setTag(intelligentLoadBookHolder);
		}else{
			intelligentLoadBookHolder = (IntelligentLoadBookHolder) convertView.getTag();
		}
		
		try {
			HashMap<String,Object> hmp =  mItems.get(position);
			// Each row map must hold "tv_txtname" and "tv_txtsize". The check box state comes from
			// isSelected at the same position, not from the row map.
			String bookTitle = hmp.get("tv_txtname").toString();
			intelligentLoadBookHolder.local_bookTitle.setText(bookTitle);
			String bookSize = hmp.get("tv_txtsize").toString();
			intelligentLoadBookHolder.local_bookSize.setText(bookSize);
			intelligentLoadBookHolder.local_bookSelected.setChecked(isSelected.get(position));
			
			
		} catch (Exception e) {

			// A missing key or map entry lands here, and the row is still returned with whatever
			// fields were already set.
			System.out.println(e.getMessage());
		}
		return convertView;
	}

}
