package com.welbetra.hamood_alsema;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric is the app's host here. Launches Splash as the launcher does, lets its
 * timer hand over to List, and prints the titles that the List screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws InterruptedException {
        Intent next = Screens.afterSplash(Robolectric.setupActivity(Splash.class));
        List list = Robolectric.buildActivity(List.class, next).setup().get();
        ListView titles = list.findViewById(R.id.l_v);
        for (int i = 0; i < titles.getAdapter().getCount(); i++) {
            System.out.println(titles.getAdapter().getItem(i));
        }
    }
}
