/*
 * Turns a pager position into a new Fragment for each tabbed screen: the bookstore, its ranking
 * lists, statistics, comments and local import. Each method returns its last page for every
 * position not listed, including negative ones. An out-of-range index therefore shows that page
 * without any error. Because every call builds a new instance, nothing is shared between calls.
 */
package com.velroto.betterreader.engine;

import android.support.v4.app.Fragment;

import com.velroto.betterreader.fragment.bookshelf.IntelligentLoadBookFragment;
import com.velroto.betterreader.fragment.bookshelf.LocalMobileFolderFragment;
import com.velroto.betterreader.fragment.bookstore.HomeFragment;
import com.velroto.betterreader.fragment.bookstore.SearchFragment;
import com.velroto.betterreader.fragment.bookstore.SortFragment;
import com.velroto.betterreader.fragment.bookstore.SubjectFragment;
import com.velroto.betterreader.fragment.bookstore.rank.CollectedFragment;
import com.velroto.betterreader.fragment.bookstore.rank.DownloadFragment;
import com.velroto.betterreader.fragment.bookstore.rank.PreviewFragment;
import com.velroto.betterreader.fragment.bookstore.rank.RankingFragment;
import com.velroto.betterreader.fragment.slidingmenu.comment.MyCommentFragment;
import com.velroto.betterreader.fragment.slidingmenu.comment.ReplyMeFragment;
import com.velroto.betterreader.fragment.slidingmenu.statistic.BookReadingFrequencyFragment;
import com.velroto.betterreader.fragment.slidingmenu.statistic.BookReadingTimeFragment;
import com.velroto.betterreader.fragment.slidingmenu.statistic.SubjectReadingTimeFragment;
import com.velroto.betterreader.fragment.slidingmenu.statistic.TimeAxisFragment;

/**
 * 按位置创建各ViewPager的页面，每次调用返回新的实例
 */
public class FragmentFactory {

	// 书城：首页、分类、排行、专题、搜索
	public static Fragment getFragment(int position) {
		// Positions 0 to 3 give the first four pages. Position 4, and any other value, gives
		// SearchFragment.
		switch (position) {
		case 0:
			return new HomeFragment();
		case 1:
			return new SortFragment();
		case 2:
			return new RankingFragment();
		case 3:
			return new SubjectFragment();
		default:
			return new SearchFragment();
		}
	}

	// 排行：下载、预览、评论、收藏
	public static Fragment getRankFragment(int position) {
		// Only 0, 1 and 2 are matched here. Position 3 and every other value give
		// CollectedFragment.
		switch (position) {
		case 0:
			return new DownloadFragment();
		case 1:
			return new PreviewFragment();
		case 2:
			return new com.velroto.betterreader.fragment.bookstore.rank.CommentFragment();
		default:
			return new CollectedFragment();
		}
	}

	// 统计：时间轴、书籍阅读时间、学科阅读时间、阅读次数
	public static Fragment getStatistFragment(int position) {
		// Position 3, and any value not matched, gives BookReadingFrequencyFragment.
		switch (position) {
		case 0:
			return new TimeAxisFragment();
		case 1:
			return new BookReadingTimeFragment();
		case 2:
			return new SubjectReadingTimeFragment();
		default:
			return new BookReadingFrequencyFragment();
		}
	}

	// 评论：我的评论、回复我的
	public static Fragment getCommentFragment(int position) {
		// Only 0 gives MyCommentFragment. Any other value, negative ones included, gives
		// ReplyMeFragment.
		return position == 0 ? new MyCommentFragment() : new ReplyMeFragment();
	}

	// 本地导入：智能导入、手机目录
	public static Fragment getLocalBookFragment(int position) {
		// Only 0 gives IntelligentLoadBookFragment. Any other value gives
		// LocalMobileFolderFragment.
		return position == 0 ? new IntelligentLoadBookFragment() : new LocalMobileFolderFragment();
	}
}
