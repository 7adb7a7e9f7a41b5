package com.welbetra.hamood_alsema;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
        Splash splash = Robolectric.setupActivity(Splash.class);
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        List list = Robolectric.buildActivity(List.class, next).setup().get();
        ListView titles = list.findViewById(R.id.l_v);
        for (int i = 0; i < titles.getAdapter().getCount(); i++) {
            System.out.println(titles.getAdapter().getItem(i));
        }
    }
}
