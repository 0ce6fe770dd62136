/*
 * Checks the single-book statistics screen. An Intent carrying a book name, total seconds, a read
 * count and two bar lists starts the activity, and the test reads back the formatted totals and
 * the text each chart draws. A second test builds the read-count chart alone, with no data, and
 * checks that it still draws its title.
 */
package com.velroto.betterreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velroto.betterreader.AppTest;
import com.velroto.betterreader.R;
import com.velroto.betterreader.entity.statistic.StatisticBookDataText;
import com.velroto.betterreader.fragment.slidingmenu.Drawer;
import com.velroto.betterreader.ui.statistic.StatisticSingleBookReadTimesChart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 34: the single-book screen started with its extras draws both charts. */
public class StatisticSingleBookInfoActivityTest extends AppTest {

    /**
     * Builds a two-bar list whose names come from the list size before each add, so bars(1200,
     * 2525) gives P1 = 1200 and P2 = 2525.
     */
    static ArrayList<StatisticBookDataText> bars(double first, double second) {
        ArrayList<StatisticBookDataText> l = new ArrayList<>();
        for (double v : new double[] {first, second}) {
            StatisticBookDataText d = new StatisticBookDataText();
            d.setBookName("P" + (l.size() + 1));
            d.setTimeLength(v);
            l.add(d);
        }
        return l;
    }

    /**
     * Collects the strings that Drawer records for the last child of the container with the given
     * id; both assertions expect the chart to be that last child.
     */
    static List<String> drawn(StatisticSingleBookInfoActivity a, int box) {
        ViewGroup g = (ViewGroup) a.findViewById(box);
        return Drawer.texts(g.getChildAt(g.getChildCount() - 1));
    }

    @Test
    public void drawsBothCharts() {
        Intent intent = new Intent().putExtra("bookname", "昆虫记").putExtra("totaltimelen", "3725")
                .putExtra("totaltimes", "3").putExtra("BookDataTextlen", bars(1200, 2525))
                .putExtra("BookDataText", bars(1, 2));
        StatisticSingleBookInfoActivity a = Robolectric.buildActivity(StatisticSingleBookInfoActivity.class, intent).setup().get();
        // 3725 seconds splits as 3600 + 120 + 5, so the total reads as 1 hour, 2 minutes and 5
        // seconds.
        assertEquals("1小时2分钟5秒", ((TextView) a.findViewById(R.id.txt_totaltimelen)).getText().toString());
        assertEquals("3次", ((TextView) a.findViewById(R.id.txt_totaltimes)).getText().toString());
        List<String> duration = drawn(a, R.id.bookchart), times = drawn(a, R.id.bookchart2);
        // The duration chart takes its bars from the BookDataTextlen extra, so the larger value
        // 2525 must appear as drawn text.
        assertTrue(duration.toString(), duration.contains("阅读时长Top10（单位：秒）") && duration.contains("P1") && duration.contains("2525"));
        assertTrue(times.toString(), times.contains("阅读次数Top10（单位：次）") && times.contains("P2") && times.contains("2"));
    }

    /** 次数图以（context、属性、样式）构造、尚无数据：画出只有标题的空图 */
    @Test
    public void timesChartWithoutData() {
        StatisticSingleBookReadTimesChart chart = new StatisticSingleBookReadTimesChart(RuntimeEnvironment.getApplication(), null, 0);
        // Gives the chart a 480 x 320 box so that it has a size to draw into before its text is
        // collected.
        chart.layout(0, 0, 480, 320);
        assertTrue(Drawer.texts(chart).contains("阅读次数Top10（单位：次）"));
    }
}
