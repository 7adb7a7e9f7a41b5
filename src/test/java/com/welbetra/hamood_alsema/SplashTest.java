/*
 * Checks that Splash's timer starts List, and that after one more timer tick Splash starts nothing
 * else. That second check shows the timer stops once it has handed over, so List opens only once.
 */
package com.welbetra.hamood_alsema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void splashOpensListAfterItsTimer() throws InterruptedException {
        Splash splash = Robolectric.setupActivity(Splash.class);
        Intent next = Screens.afterSplash(splash);
        assertEquals(List.class.getName(), next.getComponent().getClassName());
        // The timer is cancelled: List is started once.
        Screens.waitForTick();
        // Each getNextStartedActivity call takes one started intent off the queue, so null means
        // nothing new started after the first.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
