/*
 * Checks PlayerActivity's controls under Robolectric with a fake clock. Each test opens a song
 * through open, drives buttons, the seek bar or the repeat box, and advances the main looper with
 * play, so the player's posted updates and its playback time move together. The shared controller
 * lets leave press Back on whatever activity a test left open, and lets tests recreate or destroy
 * it. Positions are read straight from the private MediaPlayer and checked to within 100 ms.
 */
package com.melrilor.com.hamdonaat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /**
     * Set by every open call; each test calls open, so leave never finds it null.
     */
    private ActivityController<PlayerActivity> controller;

    @Before
    public void setUp() {
        // What the host's media engine would report: every song lasts 245000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(245000, 0));
    }

    @After
    public void leave() {
        // Stops playback after each test; in backStopsAndTheNextOpeningStartsFromZero this reaches
        // the second activity, because open replaced the controller.
        controller.get().onBackPressed();
    }

    private PlayerActivity open(String entry) {
        // setup runs create, start and resume, so the song is already playing when this returns.
        controller = Robolectric.buildActivity(PlayerActivity.class,
                new Intent().putExtra("SongNames", entry)).setup();
        return controller.get();
    }

    private static MediaPlayer player(PlayerActivity activity) {
        // Looked up fresh each time because Next, completion and recreate replace the MediaPlayer;
        // the field name must match the activity's.
        return ReflectionHelpers.getField(activity, "mPlayer");
    }

    private static String text(PlayerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void play(long millis) {
        // Advances the fake clock and runs every task due in that span, so playback moves on by
        // millis.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** The player's position once its pending seek is done, given the updater's 100 ms lag. */
    private static void assertPosition(long expected, MediaPlayer mp) {
        // Runs only what is already due, without moving the clock, so a pending seek lands before
        // the read.
        ShadowLooper.idleMainLooper();
        assertEquals(expected, mp.getCurrentPosition(), 100);
    }

    @Test
    public void opensTheChosenSong() {
        PlayerActivity activity = open("3:Mere Rab ");
        MediaPlayer mp = player(activity);
        assertEquals("3:Mere Rab ", text(activity, R.id.txtSname));
        assertTrue(mp.isPlaying());
        assertEquals(R.raw.mererab, shadowOf(mp).getSourceResId());
        // 245000 ms is 245 s, shown as minutes and unpadded seconds: 4:5.
        assertEquals("4:5", text(activity, R.id.txtSongTime));
        assertEquals("0:0", text(activity, R.id.txtStartTime));
        // The seek bar's range is the song's length in ms.
        assertEquals(245000, ((SeekBar) activity.findViewById(R.id.sBar)).getMax());
    }

    @Test
    public void pauseThenPlayResumesWhereItStopped() {
        PlayerActivity activity = open("3:Mere Rab ");
        MediaPlayer mp = player(activity);
        play(3000);
        activity.findViewById(R.id.btnPause).performClick();
        assertFalse(mp.isPlaying());
        assertTrue(activity.findViewById(R.id.btnPlay).isEnabled());
        // Two more seconds pass while paused, yet the position checked below is still 3000.
        play(2000);
        activity.findViewById(R.id.btnPlay).performClick();
        assertTrue(mp.isPlaying());
        assertPosition(3000, mp);
    }

    @Test
    public void nextPlaysTheFollowingSongsAndSlides() {
        PlayerActivity activity = open("3:Mere Rab ");
        MediaPlayer first = player(activity);
        ImageView logo = activity.findViewById(R.id.imgLogo);
        activity.findViewById(R.id.btnNext).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals("4:Khuab Be Gaflat", text(activity, R.id.txtSname));
        assertEquals(R.raw.khuabgaflat, shadowOf(player(activity)).getSourceResId());
        assertTrue(player(activity).isPlaying());
        // The first Next shows slid1 in the logo and the second shows slid2.
        assertEquals(R.drawable.slid1, shadowOf(logo.getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.btnNext).performClick();
        assertEquals("5:Gulzare Jaha Me", text(activity, R.id.txtSname));
        assertEquals(R.raw.gulzaar, shadowOf(player(activity)).getSourceResId());
        assertEquals(R.drawable.slid2, shadowOf(logo.getDrawable()).getCreatedFromResId());
        // From song 5, twelve more clicks would reach song 17, but the list ends at 16.
        for (int song = 6; song <= 17; song++) {
            activity.findViewById(R.id.btnNext).performClick();
        }
        // There is no song after the 16th, which keeps playing.
        assertEquals("16:Hame Ab Rahe ", text(activity, R.id.txtSname));
        assertEquals(R.raw.hameabrahe, shadowOf(player(activity)).getSourceResId());
        assertTrue(player(activity).isPlaying());
    }

    @Test
    public void forwardJumpsFiveSecondsUnlessTooNearTheEnd() {
        PlayerActivity activity = open("3:Mere Rab ");
        MediaPlayer mp = player(activity);
        play(1000);
        activity.findViewById(R.id.btnForward).performClick();
        // 1000 + 5000 = 6000.
        assertPosition(6000, mp);
        mp.seekTo(241000);
        play(100);
        // 241100 + 5000 = 246100 passes the 245000 end, so the jump is refused and a toast is
        // shown.
        activity.findViewById(R.id.btnForward).performClick();
        assertEquals("Cannot jump forward 5 seconds", ShadowToast.getTextOfLatestToast());
        assertPosition(241100, mp);
    }

    @Test
    public void backwardJumpsFiveSecondsUnlessTooNearTheStart() {
        PlayerActivity activity = open("3:Mere Rab ");
        MediaPlayer mp = player(activity);
        play(7000);
        activity.findViewById(R.id.btnBackward).performClick();
        assertPosition(2000, mp);
        // 2000 - 5000 would go below zero, so the position stays at 2000.
        activity.findViewById(R.id.btnBackward).performClick();
        assertEquals("Cannot jump backward 5 seconds", ShadowToast.getTextOfLatestToast());
        assertPosition(2000, mp);
    }

    @Test
    public void releasingTheSeekBarSeeksUnlessTooNearTheEnd() {
        PlayerActivity activity = open("3:Mere Rab ");
        MediaPlayer mp = player(activity);
        SeekBar bar = activity.findViewById(R.id.sBar);
        bar.setProgress(100000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertPosition(100000, mp);
        bar.setProgress(241000);
        // 241000 + 5000 passes the end, so the release is refused and the player keeps its 100000
        // position.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("Cannot jump forward 5 seconds", ShadowToast.getTextOfLatestToast());
        assertPosition(100000, mp);
    }

    @Test
    public void runningTimeAndSeekBarFollowThePlayer() {
        PlayerActivity activity = open("3:Mere Rab ");
        play(3500);
        // 3500 ms shows as 0:3: the seconds are cut down, not rounded.
        assertEquals("0:3", text(activity, R.id.txtStartTime));
        assertEquals(3500, ((SeekBar) activity.findViewById(R.id.sBar)).getProgress(), 100);
    }

    @Test
    public void completionRepeatsWhenCheckedElsePlaysTheNextSong() {
        PlayerActivity activity = open("3:Mere Rab ");
        MediaPlayer mp = player(activity);
        ((CheckBox) activity.findViewById(R.id.chkrpt)).setChecked(true);
        mp.seekTo(244000);
        // The song ends after 1000 ms; with repeat checked it restarts at 0 and plays the
        // remaining 500 ms.
        play(1500);
        assertEquals("3:Mere Rab ", text(activity, R.id.txtSname));
        assertTrue(mp.isPlaying());
        assertPosition(500, mp);
        ((CheckBox) activity.findViewById(R.id.chkrpt)).setChecked(false);
        mp.seekTo(244000);
        // Unchecked, the end loads the next song, and the new MediaPlayer is fetched below.
        play(1500);
        assertEquals("4:Khuab Be Gaflat", text(activity, R.id.txtSname));
        mp = player(activity);
        assertTrue(mp.isPlaying());
        // The song that Next loaded repeats too.
        ((CheckBox) activity.findViewById(R.id.chkrpt)).setChecked(true);
        mp.seekTo(244000);
        play(1500);
        assertEquals("4:Khuab Be Gaflat", text(activity, R.id.txtSname));
        assertTrue(mp.isPlaying());
    }

    @Test
    public void backStopsAndTheNextOpeningStartsFromZero() {
        PlayerActivity activity = open("3:Mere Rab ");
        MediaPlayer mp = player(activity);
        // As on a device, a released player throws when it is still read.
        shadowOf(mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        play(3000);
        activity.onBackPressed();
        assertFalse(mp.isPlaying());
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
        // Idling after destroy runs any update still posted; one that read the released player
        // would now throw and fail the test.
        play(200);
        // After leaving with Back, the song starts again from zero, unlike after recreate in the
        // next test.
        activity = open("3:Mere Rab ");
        assertEquals("0:0", text(activity, R.id.txtStartTime));
        assertPosition(0, player(activity));
    }

    @Test
    public void reopeningContinuesFromTheStoredPosition() {
        MediaPlayer old = player(open("3:Mere Rab "));
        play(3000);
        // recreate destroys the activity and builds a new one; the old player ends and the new one
        // resumes at 3000.
        controller.recreate();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
        PlayerActivity activity = controller.get();
        assertTrue(player(activity).isPlaying());
        assertPosition(3000, player(activity));
        play(1500);
        // 3000 + 1500 = 4500 ms, shown as 0:4.
        assertEquals("0:4", text(activity, R.id.txtStartTime));
        assertEquals("4:5", text(activity, R.id.txtSongTime));
        SeekBar bar = activity.findViewById(R.id.sBar);
        assertEquals(245000, bar.getMax());
        assertEquals(4500, bar.getProgress(), 100);
    }
}
