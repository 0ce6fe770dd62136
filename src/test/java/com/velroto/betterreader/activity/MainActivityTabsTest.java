package com.velroto.betterreader.activity;

import static org.junit.Assert.assertTrue;

import com.velroto.betterreader.AppTest;
import com.velroto.betterreader.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTabsTest extends AppTest {

    @Test
    public void everyTabShows() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[] {R.id.btn_bookstore, R.id.btn_find, R.id.btn_bookshelf}) {
            main.findViewById(id).performClick();
            waitFor(() -> true);
        }
        assertTrue(main.findViewById(R.id.id_content).isShown());
    }
}
