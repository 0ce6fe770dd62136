/*
 * Backs the bookshelf list, where each item is a map with "title", "date", "islocalBook", "img"
 * and "isFolder" keys. getView inflates a row or reuses a recycled one through ListModeViewHolder,
 * then fills in the text and the cover. The global m_bShowCheckBox flag decides whether the
 * checkbox or the folder arrow is shown. Checkbox state lives in the static isSelected map, keyed
 * by position. Because init fills it only for the items present at that moment, init must run
 * again after items are added.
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
import com.velroto.betterreader.holder.bookshelf.ListModeViewHolder;
import com.velroto.betterreader.utils.BitmapHelper;
import com.velroto.betterreader.utils.ViewUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BookShelfListAdapter extends BaseAdapter {
    /**
     * Static, so every instance shares one map, and constructing any adapter resets it. It is
     * keyed by row position, not by book, so reordering mItems does not move the selections with
     * their books.
     */
    public static Map<Integer, Boolean> isSelected;
    private List<HashMap<String, Object>> mItems = null;
    private LayoutInflater mInflater;
    private BitmapUtils bitmapUtils;

    /**
     * 构造器
     *
     * @param context 上下文
     * @param data    要显示的数据
     */
    public BookShelfListAdapter(Context context, List<HashMap<String, Object>> data) {
        mInflater = LayoutInflater.from(ViewUtils.getContext());
        // Holds the caller's list itself, so changes the caller makes appear after
        // notifyDataSetChanged, but isSelected gains no entries for them.
        mItems = data;
        init();
        //得到图片加载工具
        bitmapUtils = BitmapHelper.getBitmapUtils();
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
        System.out.println("集合大小" + mItems.size());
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
        ListModeViewHolder holder;
        // A recycled row keeps its holder in the view tag, so the findViewById lookups happen only
        // once per inflated row.
        if (convertView == null) {
            holder = new ListModeViewHolder();
            convertView = mInflater.inflate(R.layout.book_shelf_list_item, null);
            holder.iv_bookImg = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.tv_bookTitle = (TextView) convertView.findViewById(R.id.item_title);
            holder.tv_bookLastReadTime = (TextView) convertView.findViewById(R.id.item_date);
            holder.ck_bookSelected = (CheckBox) convertView.findViewById(R.id.item_checkbox);
            holder.iv_rightArrow = (ImageView) convertView.findViewById(R.id.iv_arrow_right);
            convertView.setTag(holder);
        } else {
            holder = (ListModeViewHolder) convertView.getTag();
        }

        // Any failure while binding is printed and the row is still returned. A missing key throws
        // on toString or on unboxing, and a wrong type throws on a cast. Because rows are
        // recycled, fields not reached may still show the previous book.
        try {
            HashMap<String, Object> hmp = mItems.get(position);
            holder.tv_bookTitle.setText(hmp.get("title").toString());
            holder.tv_bookLastReadTime.setText(hmp.get("date").toString());
            System.out.println("。。。" + hmp.get("title").toString());

            boolean isLocalBook = (Boolean) hmp.get("islocalBook");
            //如果是本地书，就随机赋个默认图片，否则使用网络的图片地址。
            if (isLocalBook) {
                //生成一个0~3随机数
                int it = new Random().nextInt(4);
                int img[] = {R.drawable.localbook_back_blue, R.drawable.localbook_back_green, R.drawable.localbook_back_red, R.drawable.localbook_back_yellow};
                holder.iv_bookImg.setImageResource(img[it]);
            } else {
                String imgUrl = (String) hmp.get("img");
                // A URL that contains "resource" is loaded from RESOURCE_URL_HOST with the URL
                // appended. Any other URL is loaded as it is.
                if (imgUrl.contains("resource")) {
                    bitmapUtils.display(holder.iv_bookImg, GlobalConstants.RESOURCE_URL_HOST + imgUrl);
                } else {
                    bitmapUtils.display(holder.iv_bookImg, imgUrl);
                }
            }
            holder.ck_bookSelected.setChecked(isSelected.get(position));
            boolean isFolder = ((String) hmp.get("isFolder")) == "true";// 是否文件夹
            // In selection mode the checkbox shows and the arrow hides. Otherwise the checkbox
            // hides and the arrow shows only for folders.
            if (GlobalConstants.m_bShowCheckBox) {
                holder.ck_bookSelected.setVisibility(View.VISIBLE);
                holder.iv_rightArrow.setVisibility(View.INVISIBLE);
            } else {
                holder.ck_bookSelected.setVisibility(View.INVISIBLE);
                if (isFolder) {
                    holder.iv_rightArrow.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_rightArrow.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return convertView;
    }
}
