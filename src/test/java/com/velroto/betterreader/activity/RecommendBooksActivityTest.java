/*
 * Checks RecommendBooksActivity's list of recommendation messages: how a message row is rendered,
 * that the plus button clears the list only after confirmation, the hint shown when no messages
 * arrive, and that unfolding then folding a row's detail restores the list's height. start passes
 * the messages as the RecMessageFromMainActivity extra, or leaves it out, and builds the activity;
 * clickPlus taps the plus icon and returns the confirm dialog after checking its question.
 */
package com.velroto.betterreader.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velroto.betterreader.AppTest;
import com.velroto.betterreader.R;
import com.velroto.betterreader.entity.MessageBookEntity;
import com.velroto.betterreader.entity.MessageItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

public class RecommendBooksActivityTest extends AppTest {

    static RecommendBooksActivity start(ArrayList<MessageItem> messages) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendBooksActivity.class);
        // With null the extra is left out altogether, which is how noMessagesShowsTheHint gets the
        // empty case.
        if (messages != null) {
            intent.putExtra("RecMessageFromMainActivity", messages);
        }
        return Robolectric.buildActivity(RecommendBooksActivity.class, intent).setup().get();
    }

    static AlertDialog clickPlus(RecommendBooksActivity a) {
        a.findViewById(R.id.iv_rec_plus).performClick();
        // getLatestAlertDialog returns the newest dialog shown, so it must be read after the
        // click.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要清空所有推荐书籍吗？", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        return d;
    }

    @Test
    public void showsTheMessagesAndPlusClearsThemAfterConfirming() throws Exception {
        MessageBookEntity a = new MessageBookEntity(), b = new MessageBookEntity();
        a.setBookTitle("唐诗三百首选读");
        a.setBookCover("resourceImg/brbook-0001.png");
        b.setBookTitle("安徒生童话");
        b.setBookCover("resourceImg/brbook-0002.png");
        MessageItem m = new MessageItem();
        m.setSenderName("张三");
        m.setSendDateTime("2016-10-08 09:30:00");
        m.setBooks(Arrays.asList(a, b));
        // The same message object twice yields two rows, which is what the childCount of 2 waits
        // for.
        RecommendBooksActivity screen = start(new ArrayList<>(Arrays.asList(m, m)));
        ListView list = (ListView) screen.findViewById(R.id.lv_recommend);
        waitFor(() -> list.getChildCount() == 2);
        View item = list.getChildAt(0);
        assertEquals("张三老师", ((TextView) item.findViewById(R.id.tv_rec_sender)).getText().toString());
        // The message text is 推荐： followed by each title separated by a space and then the count:
        // two books give 唐诗三百首选读 安徒生童话 2本书; the sender line gets 老师 appended.
        assertEquals("推荐：唐诗三百首选读 安徒生童话 2本书", ((TextView) item.findViewById(R.id.tv_rec_msg)).getText().toString());
        assertEquals("2016-10-08 09:30:00", ((TextView) item.findViewById(R.id.tv_rec_date)).getText().toString());

        // Cancel first: the list must still have both rows; then confirm, which must empty it,
        // checked through getCount on the adapter.
        clickPlus(screen).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
        assertEquals(2, list.getCount());
        clickPlus(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals(0, list.getCount());
    }

    @Test
    public void noMessagesShowsTheHint() throws Exception {
        RecommendBooksActivity screen = start(null);
        ArrayList<View> hint = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(hint, "暂时没有推送消息，请耐心等待。。。", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, hint.size());
        // The hint exists exactly once in the hierarchy; the wait then requires it to be shown
        // with a nonzero height, so it is laid out and not merely present.
        waitFor(() -> hint.get(0).isShown() && hint.get(0).getHeight() > 0);
    }

    /** Unfolding and folding a message's detail panel gives the list its height back. */
    @Test
    public void foldingTheDetailGivesTheListItsHeightBack() throws Exception {
        MessageBookEntity book = new MessageBookEntity();
        book.setBookTitle("唐诗三百首选读");
        book.setBookCover("resourceImg/brbook-0001.png");
        MessageItem m = new MessageItem();
        m.setBooks(Arrays.asList(book));
        RecommendBooksActivity screen = start(new ArrayList<>(Arrays.asList(m)));
        ListView list = (ListView) screen.findViewById(R.id.lv_recommend);
        waitFor(() -> list.getChildCount() == 1);
        // Height is measured before any click; two clicks, each followed by a second of looper
        // time, open and then close the panel with each animation allowed to finish.
        int height = list.getMeasuredHeight();
        for (int i = 0; i < 2; i++) {
            list.getChildAt(0).findViewById(R.id.rl_recom_detail).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(height, list.getMeasuredHeight());
    }
}
