/*
 * Feeds one page of the cover-mode bookshelf grid. The constructor copies only the current page's
 * slice of the full item list. getView binds each entry either as a single book cover or as a
 * folder tile built from up to four member covers. Several layout choices read shared static state
 * on CoverModeFragment (total page count, name display flag, selection list) and on
 * GlobalConstants (check box flag), so those must be set before the grid asks for views. The last
 * page gets one extra trailing "add" tile after its books.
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
import com.velroto.betterreader.engine.BookshelfGrouping;
import com.velroto.betterreader.entity.BookInfo;
import com.velroto.betterreader.fragment.bookshelf.BookshelfFragment;
import com.velroto.betterreader.fragment.bookshelf.CoverModeFragment;
import com.velroto.betterreader.holder.bookshelf.CoverModeViewHolder;
import com.velroto.betterreader.utils.BitmapHelper;
import com.velroto.betterreader.utils.ViewUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CoverAdapter extends BaseAdapter
{
	private Context mContext;
	/**
	 * Holds only the entries of page curPageNo, in source order; each map is read for the keys
	 * "isFolder", "title", "islocalBook" and "img".
	 */
	private List<HashMap<String, Object>> mItems;
	public int curPageNo;
	private BitmapUtils bitmapUtils;

	public CoverAdapter(Context context, List<HashMap<String, Object>> itemList, int curPage)
	{
		mContext = context;
		curPageNo = curPage;

		mItems = new ArrayList<HashMap<String, Object>>();

		// Page p covers source indices from p*APP_PAGE_SIZE up to but not including
		// (p+1)*APP_PAGE_SIZE, cut short at the end of the list, so a page past the end yields an
		// empty slice.
		int iBegin = curPage*GlobalConstants.APP_PAGE_SIZE;
		int iEnd = iBegin + GlobalConstants.APP_PAGE_SIZE;
		while(iBegin < itemList.size() && iBegin < iEnd)
		{
			mItems.add(itemList.get(iBegin));
			iBegin++;
		}
		System.out.println("集合大小："+mItems.size()+"totalPageNum"+CoverModeFragment.totalPageNum);
		bitmapUtils= BitmapHelper.getBitmapUtils();
	}
	
	@Override
	public int getCount()
	{

		// 最后一页多出一项“添加”
		if(curPageNo==(CoverModeFragment.totalPageNum-1))
		{
			// On the last page (curPageNo equals totalPageNum - 1) the count includes one trailing
			// position for the add tile, which getView handles before it reads mItems.
			return mItems.size()+1;
		}
		else
			return mItems.size();

	}

	@Override
	public Object getItem(int position)
	{
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The add tile sits at index mItems.size(), one past the last book; it is inflated fresh
		// each time and never reuses convertView.
		if(position==mItems.size()&&(curPageNo ==(CoverModeFragment.totalPageNum-1)))
		{
			convertView= View.inflate(ViewUtils.getContext(), R.layout.item_cover_add, null);
			System.out.println("最后一项。。。"+position);
			return convertView;
		}
		CoverModeViewHolder holder = null;

		Map<String, Object> item = mItems.get(position);

			// The holder caches the cover, name, check box and four folder thumbnail views, so a
			// recycled cell skips findViewById.
			if (convertView== null)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.book_shelf_cover_item, null);

				holder = new CoverModeViewHolder();
				holder.mBookCover = (ImageView)convertView.findViewById(R.id.imgCover);
				holder.mBookName = (TextView)convertView.findViewById(R.id.nameOfBook);
				holder.mImgCheck = (CheckBox)convertView.findViewById(R.id.imgSelect);
				holder.sonImg1 = (ImageView)convertView.findViewById(R.id.group_item1);
				holder.sonImg2 = (ImageView)convertView.findViewById(R.id.group_item2);
				holder.sonImg3 = (ImageView)convertView.findViewById(R.id.group_item3);
				holder.sonImg4 = (ImageView)convertView.findViewById(R.id.group_item4);

				convertView.setTag(holder);
			}
			else
			{
				holder = (CoverModeViewHolder)convertView.getTag();
			}

			try
			{

				// 判断是不是子文件夹
				HashMap<String,Object> hmp = mItems.get(position);

				String str_isFolder = (String)hmp.get("isFolder");

				boolean isFolder=false;
				if(str_isFolder=="true")
				{
					isFolder=true;
				}
				else
				{
					isFolder=false;
				}
				// Converts the page-relative position into an absolute index into
				// CoverModeFragment.isSelectedForCover; e.g. position 3 on page 2 gives
				// 2*APP_PAGE_SIZE + 3.
				int k=curPageNo*GlobalConstants.APP_PAGE_SIZE+position;
				String folderTitle = hmp.get("title").toString();

				// 画图显示书名
				holder.mBookName.setText(folderTitle);
				// INVISIBLE rather than GONE keeps the cell the same size whether or not names are
				// shown.
				if(CoverModeFragment.m_bDisplayBookName)
				{
					holder.mBookName.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.mBookName.setVisibility(View.INVISIBLE);
				}
				if (false==isFolder)// 如果是文件
				{

					boolean bLocal = (Boolean) hmp.get("islocalBook");

					if (bLocal)
					{
						// Local books have no cover image, so one of four coloured backgrounds is
						// picked at random on every bind; the colour can change when the cell is
						// redrawn.
						Random ra =new Random();
						int it=ra.nextInt(4);
						int arr[]={R.drawable.localbook_back_blue, R.drawable.localbook_back_green,R.drawable.localbook_back_red, R.drawable.localbook_back_yellow };
						holder.mBookCover.setImageResource(arr[it]);

					}
					else
					{
						String imgUrl = (String) hmp.get("img");
						// A remote cover that already holds an absolute URL is loaded as given; a
						// relative path is prefixed with RESOURCE_URL_HOST.
						if (imgUrl.contains("http"))
						{

							bitmapUtils.display(holder.mBookCover, imgUrl);
						}
						else
						{
							bitmapUtils.display(holder.mBookCover, GlobalConstants.RESOURCE_URL_HOST + imgUrl);
						}

					}


				}
					else
					{

					holder.mBookCover.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.file_group_bg));
					// The folder's group is looked up by title in BookshelfFragment.bookLists, and
					// thumbnail slots 1 to 4 are filled only where GetPic returns non-null.
					BookInfo bookInfo = BookshelfGrouping.GetBookGroup(folderTitle, BookshelfFragment.bookLists);

					if (null != bookInfo.GetPic(1))
					{
						showDifferentCover(holder.sonImg1, bookInfo.GetPic(1));
					}

					if (null != bookInfo.GetPic(2))
					{
						showDifferentCover(holder.sonImg2, bookInfo.GetPic(2));
					}

					if (null != bookInfo.GetPic(3))
					{
						showDifferentCover(holder.sonImg3, bookInfo.GetPic(3));
					}

					if (null != bookInfo.GetPic(4))
					{
						showDifferentCover(holder.sonImg4, bookInfo.GetPic(4));
					}

				}

				// 选中状态
				holder.mImgCheck.setChecked(CoverModeFragment.isSelectedForCover.get(k));
				// The tick state is set on every bind, but the check box is shown only while the
				// global check box flag is on.
				if (true == GlobalConstants.m_bShowCheckBox)
				{
					holder.mImgCheck.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.mImgCheck.setVisibility(View.INVISIBLE);
				}

			}
			catch (Exception e)
			{
			}

		// 页面其余部分 背景
		convertView.setBackgroundColor(0xffffffff);
		
		return convertView;
	}
	
	/**
	 * Picks the image source for one folder thumbnail. Paths containing "file_folder.jpg" go
	 * straight to bitmapUtils. Otherwise "resourceImg" is tested before "http", so a path holding
	 * both is still prefixed with RESOURCE_URL_HOST, and a path with neither gets the green
	 * local-book drawable.
	 */
	private void showDifferentCover(ImageView picImg, String path)
	{
		
		if (!path.contains("file_folder.jpg"))
		{
			if (path.contains("resourceImg"))
			{
				bitmapUtils.display(picImg, GlobalConstants.RESOURCE_URL_HOST
						+ path);
			}
			else if(path.contains("http"))
			{
				
				bitmapUtils.display(picImg,path);
			}
			else
			{
				
				picImg.setImageResource(R.drawable.localbook_back_green);
			}
		}
		else
		{
			bitmapUtils.display(picImg, path);
		}
	}
}
