/*
 * Lists recommended books, filling each row from a map with the keys "tv_bookname",
 * "tv_bookAuthor" and "img", plus a checkbox whose state is read from the static isSelected map
 * keyed by position. Covers are loaded through xUtils BitmapUtils. A value without "http" is
 * treated as a path on GlobalConstants.RESOURCE_URL_HOST. Because isSelected is static, every
 * instance shares it, and building a new adapter resets all entries to false.
 */
package com.velroto.betterreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.R;
import com.velroto.betterreader.utils.BitmapHelper;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherRecommendationContentAdapter extends BaseAdapter{
	
	private Context adapterContext;
	private LayoutInflater mInflater;
	private List<HashMap<String,Object>> mItems;
	
	private BitmapUtils bitmapUtils;
	
	/**
	 * Static, so it is shared by every instance and readable from outside. Checkbox state must be
	 * written here, keyed by row position, to survive row reuse.
	 */
	public static Map<Integer, Boolean> isSelected;
	
    public TeacherRecommendationContentAdapter(Context context,List<HashMap<String,Object>> data) {
        adapterContext = context;
        mInflater = LayoutInflater.from(context);
        mItems=data;
        init();
        bitmapUtils=BitmapHelper.getBitmapUtils();
    }
    
    /**
     * Gives each current position an entry of false. If mItems grows afterwards, the new positions
     * have no entry, isSelected.get returns null, and unboxing it fails inside the catch in
     * getView.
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
		// Every row reports id 0, so callers cannot tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TeacherRecommendationViewHolder holder = null;
        if (view == null) {
            holder = new TeacherRecommendationViewHolder();
            // Inflating with a null root drops the root layout params from the XML, and the list
            // supplies default ones.
            view = mInflater.inflate(R.layout.item_drawer_teacher_recommendation, null);
            holder.iv_bookImg = (ImageView) view.findViewById(R.id.teacher_recommendation_item_icon);
            holder.tv_bookTitle =(TextView) view.findViewById(R.id.teacher_recommendation_title);
            holder.tv_bookAuthor = (TextView) view.findViewById(R.id.teacher_recommendation_author);
            holder.cb_bookSelect = (CheckBox) view.findViewById(R.id.teacher_recommendation_checkbox);
            view.setTag(holder);
        } else {
            holder = (TeacherRecommendationViewHolder) view.getTag();
        }
        
        // A missing key makes toString throw. The catch only prints the message, so the remaining
        // widgets keep whatever a reused view last showed.
        try {
        	HashMap<String, Object> hmp=mItems.get(position);
	        String bookTitle=hmp.get("tv_bookname").toString();
	        holder.tv_bookTitle.setText(bookTitle);
	                                    
	        String bookAuthor=hmp.get("tv_bookAuthor").toString();
	        holder.tv_bookAuthor.setText(bookAuthor);
	        	                                        
	        String imgUrl=(String) hmp.get("img");
	        // Any value containing "http" counts as a full URL, including "https"; everything else
	        // is appended to the host constant.
	        if(imgUrl.contains("http"))
	        {
	            	bitmapUtils.display(holder.iv_bookImg, imgUrl);
	        }
	        else
	        { 
	            bitmapUtils.display(holder.iv_bookImg, GlobalConstants.RESOURCE_URL_HOST+imgUrl);
	        }
	        
	        holder.cb_bookSelect.setChecked(isSelected.get(position));
        }
        catch (Exception e) {
           System.out.println(e.getMessage());
        }
        return view;
	}
	
	public final class TeacherRecommendationViewHolder {
	    public ImageView iv_bookImg;
	    public TextView tv_bookTitle;
	    public TextView tv_bookAuthor;
	    public CheckBox cb_bookSelect;	    
	}

}
