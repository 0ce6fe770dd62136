/*
 * Shows books in a horizontally paged grid on the bookstore home screen, each page a five-column
 * grid backed by GridViewUpdAdapter. initConvertView inflates the layout, attaches a page listener
 * and adds a row of indicator dots, and refreshView cuts the book list into pages of five and
 * installs a new adapter. The adapter builds each page from the shared pageMaps field, and the
 * listener moves the highlight between dots as pages change. Tapping a book turns it into a
 * BookDetailInfo and starts BookDetailActivity with it; initConvertView must run before
 * refreshView, which uses the viewPager it sets.
 */
package com.velroto.betterreader.holder.bookstore.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.BookDetailActivity;
import com.velroto.betterreader.adapter.GridViewUpdAdapter;
import com.velroto.betterreader.entity.BookDetailInfo;
import com.velroto.betterreader.entity.ListBook;
import com.velroto.betterreader.holder.BaseHolder;
import com.velroto.betterreader.ui.GridViewNoScroll;
import com.velroto.betterreader.ui.HorizontalViewPager;
import com.velroto.betterreader.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpdateHolder extends BaseHolder<List<ListBook>> {

    private View updateView;
    private HorizontalViewPager viewPager;
    private LinearLayout ll_dots;
    /**
     * Dots kept in page order so that onPageSelected can index them by page position.
     */
    private ArrayList<ImageView> listDots;
    /**
     * Page index to book sublist; null marks a page with nothing to show.
     */
    private HashMap<Integer,List<ListBook>> pageMaps;
    /**
     * Sets the viewPager and ll_dots fields from the inflated layout and creates the dots; later
     * calls rely on these fields.
     */
    @Override
    public View initConvertView() {
        updateView = View.inflate(ViewUtils.getContext(), R.layout.holder_home_pager,null);

        viewPager = (HorizontalViewPager) updateView.findViewById(R.id.vp_homeItem);
        //给ViewPager设置监听事件，实时判断ViewPager停留在哪一页，从而可以根据其来设置Dots的颜色
        viewPager.setOnPageChangeListener(new PagerChangeListener());

        ll_dots = (LinearLayout) updateView.findViewById(R.id.ll_dots);
        initDotsView();

        return updateView;
    }

    /**
     * Creates one dot per page, with dot 0 drawn selected to match the pager's starting page;
     * getCount uses the same constant, so every page has a dot.
     */
    private void initDotsView(){
        listDots = new ArrayList<>();
        for(int i = 0;i < GlobalConstants.HOME_ITEM_PAGERS;i++){
            ImageView dotView = new ImageView(ViewUtils.getContext());
            if(i == 0){
                dotView.setImageResource(R.drawable.login_point_selected);
            }else{
                dotView.setImageResource(R.drawable.login_point);
            }
            final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            dotView.setLayoutParams(params);
            dotView.setLeft(10);
            listDots.add(dotView);
            ll_dots.addView(dotView);
        }

    }

    /**
     * pageMaps has to be filled before setAdapter, since the pager asks the adapter for pages, and
     * the adapter reads pageMaps; each call replaces both the map and the adapter.
     */
    @Override
    public void refreshView(List<ListBook> info) {
        getPagersList(info);

        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Cuts the list into pages of five, at most four pages, and stores null for pages it does not
     * need. For instance 7 books give page 0 items 0–4, page 1 items 5–6 and null for pages 2 and
     * 3; 20 or more books fill all four pages. The sublists are views of the given list rather
     * than copies.
     */
    private void getPagersList(List<ListBook> list){
        pageMaps = new HashMap<>();
        if(list.size() <= 5){
            pageMaps.put(0,list);
            pageMaps.put(1,null);
            pageMaps.put(2,null);
            pageMaps.put(3,null);
        }else if(list.size() > 5 && list.size() <=10){
            List<ListBook> pagerList1 = list.subList(0,5);
            List<ListBook> pagerList2 = list.subList(5,list.size());
            pageMaps.put(0,pagerList1);
            pageMaps.put(1,pagerList2);
            pageMaps.put(2,null);
            pageMaps.put(3,null);
        }else if(list.size() > 10 && list.size() <=15){
            List<ListBook> pagerList1 = list.subList(0,5);
            List<ListBook> pagerList2 = list.subList(5,10);
            List<ListBook> pagerList3 = list.subList(10,list.size());
            pageMaps.put(0,pagerList1);
            pageMaps.put(1,pagerList2);
            pageMaps.put(2,pagerList3);
            pageMaps.put(3,null);
        }else if(list.size() > 15){
            List<ListBook> pagerList1 = list.subList(0,5);
            List<ListBook> pagerList2 = list.subList(5,10);
            List<ListBook> pagerList3 = list.subList(10,15);
            // The min keeps the fourth page from reaching past item 19 even when more books
            // arrive.
            List<ListBook> pagerList4 = list.subList(15,Math.min(20,list.size()));
            pageMaps.put(0,pagerList1);
            pageMaps.put(1,pagerList2);
            pageMaps.put(2,pagerList3);
            pageMaps.put(3,pagerList4);
        }
    }

    /**
     * Builds each page only when the pager requests it and removes it when the pager discards it.
     */
    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Always the constant page count, even if fewer books exist; positions without books
            // yield blank grids.
            return GlobalConstants.HOME_ITEM_PAGERS;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The object returned by instantiateItem is the view itself, so reference equality
            // matches them.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            GridViewNoScroll gridView = new GridViewNoScroll(ViewUtils.getContext());
            gridView.setNumColumns(5);
            // With no books for this position the grid gets neither adapter nor click listener and
            // stays empty.
            final List<ListBook> list = pageMaps.get(position);
            if(list != null){
                gridView.setAdapter(new GridViewUpdAdapter(list));
                setOnItemListener(gridView,list);
            }
            container.addView(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
    /**
     * The position from the click is relative to this page's sublist; on page 2, position 0 is
     * book 10 of the full list.
     */
    public void setOnItemListener(GridViewNoScroll gridView,final List<ListBook> list) {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookDetailInfo info = getDetailBook(list,position);

                //跳转到书籍详情页
                Intent intent = new Intent(ViewUtils.getContext(), BookDetailActivity.class);
                // Required by Android when startActivity is called from a context that is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //跳转时传递书籍详情对象
                Bundle bundle = new Bundle();
                // Packs the BookDetailInfo as a Serializable under "detail"; the detail screen has
                // to use the same key to read it.
                bundle.putSerializable("detail",info);
                intent.putExtras(bundle);
                ViewUtils.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Builds a BookDetailInfo by copying eleven fields from the ListBook at the given position;
     * the position must be within the page's sublist.
     */
    private BookDetailInfo getDetailBook(List<ListBook> list,int position){
        ListBook book = list.get(position);
        BookDetailInfo info = new BookDetailInfo();
        info.setId(book.getId());
        info.setCommentScore(book.getCommentScore());
        info.setAppendTime(book.getAppendTime());
        info.setBookAuthor(book.getBookAuthor());
        info.setBookCover(book.getBookCover());
        info.setBookDesc(book.getBookDesc());
        info.setBookPublisher(book.getBookPublisher());
        info.setBookTitle(book.getBookTitle());
        info.setBookSubject(book.getBookSubject());
        info.setBookGuid(book.getBookGuid());
        info.setBookUrl(book.getBookUrl());
        return info;
    }

    class PagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Resets all dots first and then lights the selected one, so exactly one dot is
         * highlighted; listDots has a dot for every position getCount allows.
         */
        @Override
        public void onPageSelected(int position) {
            //重置dots
            resetDotsColor();
            //当前位置设置为高亮色
            listDots.get(position).setImageResource(R.drawable.login_point_selected);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    /**
     * 重置dots为灰色
     */
    public void resetDotsColor(){
        for(int i = 0;i < listDots.size();i++){
            listDots.get(i).setImageResource(R.drawable.login_point);
        }
    }

    /**
     * 判断设备是否是平板
     */
    public boolean isTablet(Context context){

        // Treats a screen-size class of LARGE or bigger, taken from ViewUtils.getContext(), as a
        // tablet.
        return (ViewUtils.getContext().getResources().getConfiguration().screenLayout

                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

    }
}
