/*
 * Hosts the book recommendation screen: a child list of recommended books, a submit button and a
 * dialog for choosing classes. Row taps in the child list call UpdateBottomButton, which enables
 * the button once any book is checked. Pressing it collects the checked books into bookList and
 * opens an expandable school/class dialog. On confirm, one JSON message with those books is POSTed
 * per chosen class id, the checkboxes are reset and the activity finishes. Selection state is held
 * in static fields of TeacherRecommendationContentAdapter and RecoExpandableAdapter, not in this
 * fragment.
 */
package com.velroto.betterreader.fragment.slidingmenu;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.adapter.RecoExpandableAdapter;
import com.velroto.betterreader.adapter.TeacherRecommendationContentAdapter;
import com.velroto.betterreader.entity.BookDetailInfo;
import com.velroto.betterreader.entity.ClassInfoItem;
import com.velroto.betterreader.entity.MessageBookEntity;
import com.velroto.betterreader.entity.MessageItem;
import com.velroto.betterreader.entity.SchoolInfoGroup;
import com.velroto.betterreader.utils.DateUtils;
import com.velroto.betterreader.utils.GsonHelper;
import com.velroto.betterreader.utils.HttpHelper;
import com.velroto.betterreader.utils.ViewUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.entity.StringEntity;

/**
 * 书籍推荐的主Fragment
 */
public class TeacherRecommendationFragment extends Fragment {

	private static final String TAG = "TeacherRecommendationFragment";
	private View view;
	private FragmentManager fragmentManager=null;
	private  TeacherRecommendationContentFragment fragment =null;
	private Button selectStudentButton;
	private AlertDialog dialog;
	/**
	 * Shares the GlobalValues.Schools list, so the checked flags reset after sending are reset on
	 * the global data.
	 */
	private List<SchoolInfoGroup> groups;//所有学校实例
	private LinearLayout leftTopLayout;
	private String bookGuid;
	/**
	 * Filled with every class id of a group when an unchecked group is clicked, and cleared on
	 * cancel.
	 */
	List<String> groupIds = new ArrayList<String>();//外层ID列表
	List<String> childIds = new ArrayList<String>();//内层ID列表
	/**
	 * Filled by getSelectedBooks right before the dialog opens; getBookMessages reads it when the
	 * request bodies are built.
	 */
	private List<BookDetailInfo> bookList;//选择书籍实例
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view= View.inflate(ViewUtils.getContext(), R.layout.fragment_drawer_teacher_recommendation, null);
		selectStudentButton = (Button) view.findViewById(R.id.recommendation_btn_submit);
		ImageView iv_return = (ImageView) view.findViewById(R.id.iv_reco_return);
		setOnReturnListener(iv_return);
		setOnBottomListener();
		//从全局变量中获取学校班级信息
		groups = GlobalValues.Schools;
		// The content list is a child fragment, so it is added through the child fragment manager
		// into recommendation_content.
		fragmentManager=getChildFragmentManager();
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		// When the same instance builds its view again, the existing child is shown rather than
		// added a second time.
		if (fragment==null) 
		{
			fragment=new TeacherRecommendationContentFragment();
			transaction.add(R.id.recommendation_content, fragment);
		}else {
			transaction.show(fragment);
		}
		transaction.commit();
		return view;
	}
	/*** 返回按钮*/
	private void setOnReturnListener(ImageView iv_return) {
		iv_return.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				getActivity().finish();
			}
		});
	}
	/** 底部按钮设置*/
	private void setOnBottomListener() {
		//点击发送按钮后，弹出一个Dialog，显示所有班级，然后选择要推送的班级
		selectStudentButton.setEnabled(false);
		selectStudentButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Books are collected before the dialog opens, so bookList is ready when the
				// confirm button posts messages.
				getSelectedBooks();
				SelectSchoolAndClass();
			}
		});
	}
	/**
	 * 用于获取选中的书籍
	 */
	protected void getSelectedBooks()
	{
		bookList = new ArrayList<BookDetailInfo>();
		// Static map of row position to checked state, written by the content fragment on each row
		// tap.
		Map<Integer, Boolean> selectedMap = TeacherRecommendationContentAdapter.isSelected;
		Set<Entry<Integer, Boolean>> set = selectedMap.entrySet();
		Iterator<Entry<Integer, Boolean>> it = set.iterator();
		while (it.hasNext()) {
			Entry<Integer, Boolean> entry = it.next();
			Boolean value = entry.getValue();
			// Unchecked rows stay in the map with false, so only true entries are turned into
			// books.
			if (value)
			{
				Integer position = entry.getKey();
				// The position indexes the global list directly, matching the row order the
				// content fragment built.
				BookDetailInfo detailInfo = GlobalValues.techerRecommendatedBookList.get(position);
				bookList.add(detailInfo);
			}
		}
	}
	/** 用于改变按钮颜色，及按钮的使能*/
	public void UpdateBottomButton()
	{
		// Stays true unless a position from 0 to size-1 maps to true; the map is keyed by row
		// position.
		boolean noselected=true;
		if(TeacherRecommendationContentAdapter.isSelected!=null)
		{
			if (TeacherRecommendationContentAdapter.isSelected.size()>0) 
			{   
				for (int i = 0; i < TeacherRecommendationContentAdapter.isSelected.size(); i++) {
					boolean bb=TeacherRecommendationContentAdapter.isSelected.get(i);
					if(bb)
					{
						noselected=false;
						break;
					}
				}
			}	
		}
		// Both enabled and clickable are switched, and the background swaps between the gray and
		// normal shapes.
		if (noselected) {
			selectStudentButton.setEnabled(false);
			selectStudentButton.setClickable(false);
			selectStudentButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_button_shape_gray));
		}
		else {
			selectStudentButton.setEnabled(true);
			selectStudentButton.setClickable(true);
			selectStudentButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_button_shape));
		}
	}
	/*** 选择需要显示班级的地方*/
	private void SelectSchoolAndClass() {
			// 加载自定义Layout ExpandableListView
			View expandableView=View.inflate(getActivity(), R.layout.popwin_reco_expandable_list, null);
			ExpandableListView expandListView = (ExpandableListView) expandableView.findViewById(R.id.expandList);
			// The adapter gets the shared school list, whose group and class checked flags back
			// the checkboxes.
			RecoExpandableAdapter expandableAdapter = new RecoExpandableAdapter(getActivity(),groups);
			expandListView.setAdapter(expandableAdapter);
			// 监听
			setOnExpandableChildListener(expandListView);//为子节点设置监听
			setOnExpandableGroupListenr(expandListView);//为父节点设置监听
			dialog =new AlertDialog.Builder(getActivity())
			.setTitle("请选择要推送的班级").setView(expandableView)
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
						// Cancel drops the ids gathered from group clicks; the adapter's classIds
						// are left as they are.
						groupIds.clear();
						childIds.clear();
						dialog.dismiss();
					}
			}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The class ids actually sent come from the adapter's static list, not from
					// groupIds or childIds.
					List<String> classIds = RecoExpandableAdapter.classIds;
					if (classIds.size() != 0 && classIds != null) {
						for (String classId : classIds) 
						{
							// One request per class, each carrying the same bookList as its books.
							postMessageToServer(classId);
						}
						// Cleared after sending so the next dialog starts with no class chosen.
						classIds.clear();
						// 点击确定后，必须让所有的checkBox全部变成未选中状态
						for (int i = 0; i < groups.size(); i++) {
							groups.get(i).setChecked(false);//设定checkbox状态
							List<ClassInfoItem> items = groups.get(i).getClassInfoItems();
							for (ClassInfoItem classInfoItem : items) {
								classInfoItem.setChecked(false);
							}
						}
						// The activity finishes right after the requests are sent, without waiting
						// for their callbacks.
						getActivity().finish();
					} else 
					{
						Toast.makeText(getActivity(), "您还没有选中任何班级！", Toast.LENGTH_SHORT).show();
					}
					dialog.dismiss();
				}
			}).create();
			dialog.show();
	}

	/*** 为父节点设置监听*/
	private void setOnExpandableGroupListenr(ExpandableListView expandListView) {
		expandListView.setOnGroupClickListener(new  ExpandableListView.OnGroupClickListener() 
		{
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				System.out.println("父条目groupPosition" + groupPosition);
				// For an unchecked group, all of its class ids are appended; repeated clicks
				// append them again.
				if (!groups.get(groupPosition).isChecked() ) {
					List<ClassInfoItem> classInfoItems = groups.get(groupPosition).getClassInfoItems();
					for (ClassInfoItem classInfoItem : classInfoItems)
					{
						System.out.println("all classID" + classInfoItem.getClassId());
						groupIds.add(classInfoItem.getClassId());
					}
					// Both branches return false, so the list still expands or collapses the group
					// as usual.
					return false;
				} else {
					return false;
				}
			}
		});
	}
	/*** 为子节点设置监听*/
	private void setOnExpandableChildListener(ExpandableListView expandListView) {
		expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				System.out.println("子条目groupPosition" + groupPosition+ "childPosition" + childPosition);
				// false leaves the default child click handling in place.
				return false;
			}
		});
	}
	/*** 空白处点击事件*/
	private void setOnDismissListener(View expandableView) {
		expandableView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}
	/*** 推送信息到服务器
	 * @param classId 班级id*/
	protected void postMessageToServer(String classId) 
	{
		String bookMessages = getBookMessages(classId);
		HttpUtils httpUtils=HttpHelper.getInstance();
		RequestParams params=new RequestParams();
		try 
		{
			// Sends a JSON body; the StringEntity below is encoded as UTF-8 so Chinese text in the
			// message survives.
			params.addHeader("Content-Type", "application/json");/** 一定要设置编码格式为 UTF-8 否则中文乱码问题没法解决...*/
			params.setBodyEntity(new StringEntity(bookMessages,"utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Asynchronous POST to the service root plus the send-message path; the callbacks run
		// later, possibly after the activity has finished.
		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.SERVICE_ROOT+"/message/msg/v2/sendMsg", params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException exception, String str) {
				Log.e(TAG, "消息推送失败arg0   :"+exception.toString()+"arg1   : "+str);
				// Toasts take their context from ViewUtils, not getActivity(), since the activity
				// may already be finished.
				Toast.makeText(ViewUtils.getContext(), "消息推送失败arg0   :"+exception.toString()+"arg1   : "+str ,  Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e(TAG, "发送消息成功arg0   :"+responseInfo.toString());
				// 清空原先的书籍列表但不重新获取，等重新进入教师中心时再获取推荐列表
				GlobalValues.techerRecommendatedBookList = new ArrayList<BookDetailInfo>();
				Toast.makeText(ViewUtils.getContext(), "发送消息成功",  Toast.LENGTH_SHORT).show();
			}
		});
	}
	/*** 编写书籍推送message信息。使用一个类{@link MessageItem} ，然后使用json将其转换为存储到数据库中的原始json串*/
	private String getBookMessages(String classId){
		// Wraps bookList in a MessageItem addressed to the given class id and serializes it with
		// the shared Gson instance.
		System.out.println("send"+classId);
		MessageItem item = new MessageItem();
		List<MessageBookEntity> messageBooks = new ArrayList<MessageBookEntity>();
		item.setMessage("一条消息");
		item.setObjectId(classId);
		item.setToObjectType("toPerson");
		// toObjectType and deliveryTag are fixed values; the sender icon and name come from
		// GlobalValues.
		item.setDeliveryTag(1);
		item.setSendDateTime(DateUtils.getCurrentTime());
		item.setSenderIcon(GlobalValues.UserIcon);
		item.setSenderName(GlobalValues.UserName);
		for (int i = 0; i < bookList.size(); i++) 
		{
			//获取被选中的book实例
			BookDetailInfo detailInfo = bookList.get(i);
			//为要推送的书籍开辟一个新的实例
			MessageBookEntity bookEntity = new MessageBookEntity();
			//为MessageBookEntity实例化各种属性
			bookEntity.setBookAuthor(detailInfo.getBookAuthor());
			// Fields without a source in BookDetailInfo are sent as empty strings.
			bookEntity.setBookCategory("");
			bookEntity.setBookCover(detailInfo.getBookCover());
			bookEntity.setBookDesc(detailInfo.getBookDesc());
			bookEntity.setBookFileName("");
			bookEntity.setBookGuid(detailInfo.getBookGuid());
			bookEntity.setBookLanguage("");
			bookEntity.setBookPublisher("");
			bookEntity.setBookRights("");
			bookEntity.setBookSubject(detailInfo.getBookSubject());
			bookEntity.setBookTitle(detailInfo.getBookTitle());
			bookEntity.setBookUrl(detailInfo.getBookUrl());
			//使用上边得到的书籍信息实例填充链表
			messageBooks.add(bookEntity);
		}
		item.setBooks(messageBooks);
		Gson gson = GsonHelper.getInstance();
		// The JSON string becomes the POST body in postMessageToServer.
		return gson.toJson(item);
	}
}
