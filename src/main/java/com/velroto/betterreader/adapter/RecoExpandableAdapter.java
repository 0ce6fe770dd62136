/*
 * Shows schools as expandable groups with their classes as children, each row carrying a checkbox,
 * and records chosen class ids in the static classIds list. Group and child rows use the same
 * layout and holder. Each checkbox carries its SchoolInfoGroup or ClassInfoItem in its tag, and
 * its click listener reads the object from there, so a recycled row acts on the item it currently
 * shows. Checking a school selects all its classes and redraws the list; checking a class changes
 * only that class and its id.
 */
package com.velroto.betterreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velroto.betterreader.R;
import com.velroto.betterreader.entity.ClassInfoItem;
import com.velroto.betterreader.entity.SchoolInfoGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐模块适配器
 *
 */
public class RecoExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater mChildInflater;
    private LayoutInflater mGroupInflater;
    private List<SchoolInfoGroup> groups;
    //存放全部选中id的集合
    public static List<String> classIds = new ArrayList<String>();

    public RecoExpandableAdapter(Context c, List<SchoolInfoGroup> gs) {
            context = c;
			mChildInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mGroupInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The list is held as given; groups and children are read by position on every call.
			groups = gs;
			
    };
    
    @Override
    public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).getClassInfoItems().size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getClassInfoItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, which is why hasStableIds reports false.
            return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
            return groupPosition;
    }

    @Override
    public int getGroupCount() {
            return groups.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                    View convertView, ViewGroup parent) {
    	
    	ExpandableListHolder holder;
		if (convertView == null) {
			convertView = mGroupInflater.inflate(R.layout.sliding_reco_class_item, null);
			holder = new ExpandableListHolder();
			holder.className = (TextView)convertView.findViewById(R.id.classes_name);
			holder.chkChecked = (CheckBox)convertView.findViewById(R.id.classes_check);
			convertView.setTag(holder);
		} else {
			holder = (ExpandableListHolder) convertView.getTag();
		}
		
		SchoolInfoGroup schoolInfoGroup = groups.get(groupPosition);
		
		if(schoolInfoGroup != null){
			holder.className.setText(schoolInfoGroup.getSchoolName());
			holder.chkChecked.setChecked(schoolInfoGroup.isChecked());
			
			holder.chkChecked.setTag(schoolInfoGroup);
			// A new listener is set on each bind, replacing the one from the row's previous item.
			holder.chkChecked.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					SchoolInfoGroup schoolInfoGroup = (SchoolInfoGroup)v.getTag();
					System.out.println("父控件点击了。。。。");
					// Checking a school adds each child's id not already chosen. Unchecking removes this
					// school's ids. setChecked sets the child flags too.
					schoolInfoGroup.setChecked(!schoolInfoGroup.isChecked());
					if(schoolInfoGroup.isChecked()) {
						List<ClassInfoItem> mclassInfoItems = schoolInfoGroup.getClassInfoItems();
						for(ClassInfoItem item : mclassInfoItems) {
							if (!classIds.contains(item.getClassId())) classIds.add(item.getClassId());
						}
					} else {
						for(ClassInfoItem item : schoolInfoGroup.getClassInfoItems()) classIds.remove(item.getClassId());
					}
					
					// Redraws so that every child checkbox shows the flags that setChecked
					// changed.
					notifyDataSetChanged();
				}
			});
			
		}

		return convertView;
    } 

    @Override
    public View getChildView(int groupPosition, int childPosition,
                    boolean isLastChild, View convertView, ViewGroup parent) {
    	ExpandableListHolder holder;
		if (convertView == null) {
			convertView = mChildInflater.inflate(R.layout.sliding_reco_class_item, null);
			holder = new ExpandableListHolder();
			holder.className = (TextView)convertView.findViewById(R.id.classes_name);
			holder.chkChecked = (CheckBox)convertView.findViewById(R.id.classes_check);
			convertView.setTag(holder);
		} else {
			holder = (ExpandableListHolder) convertView.getTag();
		}
		
		ClassInfoItem item = groups.get(groupPosition).getClassInfoItems().get(childPosition);
		if(item != null){
			holder.className.setText(item.getClassName());
			holder.chkChecked.setChecked(item.isChecked());
			
			holder.chkChecked.setTag(item);
			holder.chkChecked.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					System.out.println("子空间点击了。。。。");
					ClassInfoItem classInfoItem = (ClassInfoItem)v.getTag();
					
					// Flips the class flag and mirrors it in classIds; the list is not redrawn and
					// the school's own flag is left as it was.
					classInfoItem.setChecked(!classInfoItem.isChecked());
					if(classInfoItem.isChecked()){
						classIds.add(classInfoItem.getClassId());
					}else{
						classIds.remove(classInfoItem.getClassId());
					}
					
				}
			});
		}
		return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
            return false;
    }

    
    public class ExpandableListHolder {
    	public TextView className;
    	public CheckBox chkChecked;
    }
}
