/*
 * Robolectric tests for the List screen: its 28 titles, search filtering, the intents that row
 * taps start, the publisher link, pausing on a phone call, the ad timers, push setup and the
 * double back press that exits. setUp registers track info for songs 1 to 28 before opening a
 * fresh List, because the media player plays only sources it has info for. The helpers read row
 * text, drive the SearchView and wait for its filter, and open Player from a row's intent.
 * Player.mediaPlayer is static and shared by both screens, so the call tests switch one screen's
 * phone listener off to see which listener reacts.
 */
package com.welbetra.hamood_alsema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class ListTest {
    /**
     * The controller is kept as well as the activity, so that assertAdsRun can drive the lifecycle
     * through pause, resume and destroy.
     */
    private ActivityController<List> screen;
    private List list;
    private ListView rows;

    @Before
    public void setUp() {
        Screens.registerTracks();
        screen = Screens.openList();
        list = screen.get();
        rows = list.findViewById(R.id.l_v);
    }

    /**
     * Builds a fresh row view with no view to reuse, so it reads what the adapter holds now, which
     * after a search is the filtered list.
     */
    private String rowText(int position) {
        return ((TextView) rows.getAdapter().getView(position, null, rows)
                .findViewById(R.id.textView)).getText().toString();
    }

    /**
     * Sets the query without submitting it, then polls for up to 50 rounds of 20 ms, about one
     * second, running the main looper until the count matches. The closing assert reports the
     * count it actually found.
     */
    private void search(String query, int expectedRows) throws InterruptedException {
        ((SearchView) list.findViewById(R.id.search_place)).setQuery(query, false);
        // The filter works on its own thread, then publishes on the main one.
        for (int i = 0; i < 50 && rows.getAdapter().getCount() != expectedRows; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expectedRows, rows.getAdapter().getCount());
    }

    private Player openPlayer(int position) {
        // setup takes Player through create, start and resume, so playback has already begun when
        // this returns.
        return Robolectric.buildActivity(Player.class, Screens.tapRow(list, position)).setup().get();
    }

    @Test
    public void listShowsTheTwentyEightTitles() {
        // 28 is the count that registerTracks covers, one title for each track.
        assertEquals(28, rows.getAdapter().getCount());
        assertEquals("ابو حسن قال عهد الله", rowText(3));
        assertEquals("يامغير الغزاله والغزال + مهجتي من جفاك", rowText(27));
    }

    @Test
    public void searchFiltersAndAnEmptyQueryBringsAllBack() throws InterruptedException {
        search("2020", 3);
        search("سجدت", 2);
        // Position 1 is counted in the filtered list of two rows, not in the full list.
        assertEquals("سجدت سبحت لله", rowText(1));
        search("", 28);
    }

    @Test
    public void tappingARowOpensPlayerOnThatSongInTheFullAndTheFilteredList() throws InterruptedException {
        Intent play = Screens.tapRow(list, 4);
        assertEquals(Player.class.getName(), play.getComponent().getClassName());
        // The tapped position 4 gives song number 5, so the extra is the position plus one.
        assertEquals(5, play.getIntExtra("play_song_number", 0));
        assertEquals("اشهدوا على الاسمر", play.getStringExtra("play_song_name"));

        search("خاتم", 1);
        play = Screens.tapRow(list, 0);
        // After filtering, row 0 gives song 11: the number comes from the song itself, not from
        // its row in the filtered list.
        assertEquals(11, play.getIntExtra("play_song_number", 0));
        assertEquals("خاتم ذهب", play.getStringExtra("play_song_name"));
    }

    /** With no store app the web opens; where one answers, the store. */
    private static void assertMoreAppsOpens(Activity screen, String publisher) {
        // The web URI is registered first, so only the web page can answer. The second pass also
        // registers the market URI, and that one is then expected to win.
        for (String uri : new String[] {"http://play.google.com/store/search?q=pub:" + publisher,
                "market://search?q=pub:" + publisher}) {
            Screens.answer(uri);
            Screens.clickText(screen, "تطبيقات أخرى");
            assertEquals(uri, shadowOf(screen).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void moreAppsOnListAndPlayerOpensThePublishersStoreSearchOrTheWeb() {
        assertMoreAppsOpens(list, "sampledev");
        assertMoreAppsOpens(openPlayer(0), "sample_publisher");
    }

    @Test
    public void aCallPausesTheSongThatPlayed() {
        // A call before any song has played leaves the list as it is.
        Player.mediaPlayer = null;
        // No song has played yet, so ringing and then idle must run with a null player and throw
        // nothing.
        shadowOf(list.mTelephonyMgr).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(list.mTelephonyMgr).setCallState(TelephonyManager.CALL_STATE_IDLE);

        Player player = openPlayer(6);
        // Opening Player starts the song at once.
        assertTrue(Player.mediaPlayer.isPlaying());
        // Player's own listener stands down, so that List's is the one that answers the call.
        list.mTelephonyMgr.listen(ReflectionHelpers.getField(player, "mPhoneStateListener"),
                PhoneStateListener.LISTEN_NONE);
        // With Player's listener off, only List's listener can pause playback here.
        shadowOf(list.mTelephonyMgr).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(Player.mediaPlayer.isPlaying());
    }

    /** The banner has loaded; the interstitial is tried only while visible, and reloaded after. */
    private static void assertAdsRun(ActivityController<?> screen, Runnable nearTry) throws InterruptedException {
        // A non-null request on the banner shows that loadAd ran while the screen was set up.
        assertNotNull(ReflectionHelpers.getField(screen.get().findViewById(R.id.adView), "request"));
        Object interstitial = ReflectionHelpers.getField(screen.get(), "mInterstitialAd");
        // The interstitial's loaded ad is its request object, so comparing object identity tells
        // whether it was used and then loaded again.
        Object loaded = ReflectionHelpers.getField(interstitial, "request");
        screen.pause();
        nearTry.run();
        Screens.waitForTick();
        // While paused, the tick must leave the same request in place, so no ad was tried.
        assertSame(loaded, ReflectionHelpers.getField(interstitial, "request"));

        screen.resume();
        nearTry.run();
        Screens.waitForTick();
        // Once resumed, a different non-null request shows that the ad was shown, which cleared
        // it, and that a new one was loaded.
        assertNotSame(loaded, ReflectionHelpers.getField(interstitial, "request"));
        assertNotNull(ReflectionHelpers.getField(interstitial, "request"));

        // Once the screen is gone, its timer ticks no more.
        screen.pause().stop().destroy();
        // The counter is read after destroy, and one more tick must leave it unchanged.
        int ticks = ReflectionHelpers.getField(screen.get(), "count_ad");
        Screens.waitForTick();
        assertEquals(ticks, (int) ReflectionHelpers.getField(screen.get(), "count_ad"));
    }

    @Test
    public void adsRunOnListAndPlayer() throws InterruptedException {
        // Each runnable puts its screen's counter where the test expects the next tick to try the
        // interstitial.
        assertAdsRun(screen, () -> list.count_ad = 40);
        ActivityController<Player> player = Robolectric.buildActivity(Player.class, Screens.tapRow(list, 0)).setup();
        assertAdsRun(player, () -> player.get().count_ad = 55);
    }

    @Test
    public void pushStartsOnListAndOnPlayer() {
        // OneSignal's static settings hold the builder from the latest init, so its context shows
        // which screen set up push.
        Object settings = ReflectionHelpers.getStaticField(com.onesignal.OneSignal.class, "settings");
        assertSame(list, ReflectionHelpers.getField(settings, "context"));
        assertEquals(com.onesignal.OneSignal.OSInFocusDisplayOption.Notification,
                ReflectionHelpers.getField(settings, "displayOption"));
        assertTrue(ReflectionHelpers.<Boolean>getField(settings, "unsubscribeWhenNotificationsAreDisabled"));
        Player player = openPlayer(1);
        settings = ReflectionHelpers.getStaticField(com.onesignal.OneSignal.class, "settings");
        // Opening Player runs init again, and Player becomes the context in force.
        assertSame(player, ReflectionHelpers.getField(settings, "context"));
    }

    @Test
    public void backWarnsFirstAndLeavesOnTheSecondPress() {
        list.onBackPressed();
        // The first press only shows a toast and leaves the screen open.
        assertEquals("انقر مرة اخرى للخروج", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());

        // This security manager allows every permission but turns System.exit into a
        // SecurityException, so the second press can be observed without stopping the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            list.onBackPressed();
            fail("the app did not exit");
        } catch (SecurityException e) {
            // The message carries the exit status, and 0 is expected.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Clears the manager even when the assert fails, so later tests run without it.
            System.setSecurityManager(null);
        }
        // finish has run before the exit.
        assertTrue(list.isFinishing());
    }
}
