/*
 * Robolectric tests for the Player screen: the tapped song plays with its title and lyrics and the
 * disc spins, and the media controller pauses, seeks and skips, wrapping between 28 and 1 and
 * moving on when a song ends. Other tests cover the download dialog, the share chooser, the rate
 * link and pausing on a call. Helpers find the controller's inner views through the framework's
 * "android" ids and read the disc's state by drawing a frame. Each test registers track info
 * first, and every check goes through the static Player.mediaPlayer.
 */
package com.welbetra.hamood_alsema;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Before
    public void setUp() {
        Screens.registerTracks();
    }

    private static String text(Player player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /** Checks that song n plays, with its title and its own lyrics (raw/txtN holds its title). */
    private static void assertPlaying(Player player, int n, String title) {
        // The source URI must be the one that track(n) builds, which ties the playing file to song
        // n.
        assertEquals(Screens.track(n), shadowOf(Player.mediaPlayer).getSourceUri().toString());
        assertTrue(Player.mediaPlayer.isPlaying());
        assertEquals(title, text(player, R.id.txt_song));
        // The lyrics view holds the raw/txtN text, which is the title plus a newline.
        assertEquals(title + "\n", text(player, R.id.txt_lyrics));
    }

    /** A view of the media controller, the one that the screen showed when it opened. */
    private static <T extends View> T control(MediaController controls, String controlId) {
        // The ids belong to the platform's own layout, so they are looked up in the "android"
        // package through system resources.
        return controls.findViewById(Resources.getSystem().getIdentifier(controlId, "id", "android"));
    }

    private static void press(MediaController controls, String controlId) {
        control(controls, controlId).performClick();
    }

    private static String controlText(MediaController controls, String controlId) {
        return ((TextView) control(controls, controlId)).getText().toString();
    }

    /** Draws a frame of the screen, as the display does, and tells whether the disc turns in it. */
    private static boolean discSpins(Player player) {
        View screen = player.getWindow().getDecorView();
        // An animation steps forward only when its view draws, so a frame is drawn into a bitmap
        // of the window's size before the animation is read.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        Animation spin = player.findViewById(R.id.circular_image).getAnimation();
        // A null or ended animation counts as not spinning.
        return spin != null && !spin.hasEnded();
    }

    @Test
    public void playerPlaysTheTappedSongWithItsTitleAndLyricsAndSpinsTheDisc() {
        Player player = Screens.openSong(14);
        assertPlaying(player, 14, "سجدت سبحت لله");
        assertTrue(discSpins(player));
    }

    @Test
    public void controlsPauseResumeSeekAndSkipWithTheWrapAndAdvanceOnCompletion() {
        Player player = Screens.openSong(28);
        MediaController controls = player.controller;
        press(controls, "pause");
        assertFalse(Player.mediaPlayer.isPlaying());
        assertFalse(discSpins(player));

        // Seeking while paused goes to the chosen point, and the controller shows it.
        SeekBar bar = control(controls, "mediacontroller_progress");
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        // The asserts below expect 500 to land halfway through the 60000 ms track, at 30000 ms
        // within 100 ms, shown as 00:30 of 01:00.
        seek.onProgressChanged(bar, 500, true);
        seek.onStopTrackingTouch(bar);
        // Runs the updates the seek bar posted before the position and times are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Screens.TRACK_MS / 2, Player.mediaPlayer.getCurrentPosition(), 100);
        assertEquals("00:30", controlText(controls, "time_current"));
        assertEquals("01:00", controlText(controls, "time"));
        press(controls, "pause");
        // The pause button toggles, so a second press resumes and the disc turns again.
        assertTrue(Player.mediaPlayer.isPlaying());
        assertTrue(discSpins(player));

        // Next from the last song, 28, wraps to song 1, and prev from 1 wraps back to 28.
        press(controls, "next");
        assertPlaying(player, 1, " 2020 انا يامعذبتي + ياسائلي + حاوي خير اليكم");
        press(controls, "prev");
        assertPlaying(player, 28, "يامغير الغزاله والغزال + مهجتي من جفاك");
        // Advancing the looper by the track's full length lets song 28 end, and completion moves
        // on to song 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Screens.TRACK_MS));
        assertPlaying(player, 1, " 2020 انا يامعذبتي + ياسائلي + حاوي خير اليكم");
    }

    @Test
    public void downloadSavesTheCurrentSongOnlyWhenConfirmed() throws Exception {
        Player player = Screens.openSong(5);
        // This is the path where the download dialog writes: the external music folder plus the
        // title plus ".mp3".
        File saved = new File(player.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "اشهدوا على الاسمر.mp3");

        player.findViewById(R.id.btn_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the dialog must leave no file.
        assertFalse(saved.exists());

        player.findViewById(R.id.btn_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's message is the song title.
        assertEquals("اشهدوا على الاسمر", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // raw/saakh5 is the resource that track(5) names, so the saved file must match it byte for
        // byte.
        try (InputStream track = player.getResources().openRawResource(R.raw.saakh5)) {
            assertArrayEquals(track.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
    }

    @Test
    public void shareOffersTheShareTextAndStoreLinkThroughAChooser() {
        Player player = Screens.openSong(1);
        player.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(player.getString(R.string.share1), share.getStringExtra(Intent.EXTRA_SUBJECT));
        String message = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message.contains(player.getString(R.string.share2)));
        assertTrue(message.endsWith("http://play.google.com/store/apps/details?id=com.welbetra.hamood_alsema"));
    }

    @Test
    public void rateOpensTheStorePageOrTheWebPage() {
        Player player = Screens.openSong(1);
        // With no store app the web page opens; where one answers, the store page.
        for (String uri : new String[] {"http://play.google.com/store/apps/details?id=com.welbetra.hamood_alsema",
                "market://details?id=com.welbetra.hamood_alsema"}) {
            Screens.answer(uri);
            player.findViewById(R.id.btn_rate).performClick();
            assertEquals(uri, shadowOf(player).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void aRingingOrAnsweredCallPausesPlayback() {
        List list = Screens.openList().get();
        // List's listener stands down, so that Player's is the one that answers the call.
        list.mTelephonyMgr.listen(ReflectionHelpers.getField(list, "mPhoneStateListener"),
                PhoneStateListener.LISTEN_NONE);
        Player player = Robolectric.buildActivity(Player.class, Screens.tapRow(list, 2)).setup().get();
        MediaController controls = player.controller;
        TelephonyManager telephony = player.mTelephonyMgr;
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(Player.mediaPlayer.isPlaying());

        press(controls, "pause");
        // The pause button resumes playback, so the next call state has something to pause.
        assertTrue(Player.mediaPlayer.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // An answered call pauses playback just as a ringing one does.
        assertFalse(Player.mediaPlayer.isPlaying());
    }
}
