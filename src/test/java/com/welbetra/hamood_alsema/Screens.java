package com.welbetra.hamood_alsema;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

/** What the tests share: the host's track info, and taps and waits as a user makes them. */
class Screens {
    static final int TRACK_MS = 60000;

    /** The host's setup: ShadowMediaPlayer plays what it has track info for. */
    static void registerTracks() {
        for (int n = 1; n <= 28; n++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track(n)),
                    new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
        }
    }

    static String track(int n) {
        return "android.resource://com.welbetra.hamood_alsema/raw/saakh" + n;
    }

    /** Lets Splash's timer run until it starts the next screen, and returns what it started. */
    static Intent afterSplash(Splash splash) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    /** List as Splash starts it. */
    static ActivityController<List> openList() {
        return Robolectric.buildActivity(List.class,
                new Intent(RuntimeEnvironment.getApplication(), List.class)).setup();
    }

    /** Taps the row at position and returns the intent that the tap started. */
    static Intent tapRow(List list, int position) {
        ListView rows = list.findViewById(R.id.l_v);
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position,
                rows.getAdapter().getItemId(position));
        return shadowOf(list).getNextStartedActivity();
    }

    /** Opens Player on song n as a tap on List does. */
    static Player openSong(int n) {
        return Robolectric.buildActivity(Player.class, tapRow(openList().get(), n - 1)).setup().get();
    }

    static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.get(0).performClick();
    }

    /** Makes an app answer uri; an intent that no app answers fails to start. */
    static void answer(String uri) {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "answer.app";
        info.activityInfo.name = "Answer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    /** Waits for the screens' one-second timers to tick, and runs what they posted. */
    static void waitForTick() throws InterruptedException {
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
