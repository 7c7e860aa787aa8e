/*
 * Drives the app from the song list into the player under Robolectric. It builds MainActivity,
 * taps a list entry and checks the Intent that starts. It then builds PlayerActivity from that
 * same Intent to confirm that the shown title and the loaded audio resource match the tapped song.
 */
package com.melrilor.com.hamdonaat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void tappingASongOpensItInThePlayer() {
        // PlayerActivity is built in this test too, so every media source gets a 245000 ms
        // duration before anything is created.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(245000, 0));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = main.getListView();
        assertEquals(16, list.getCount());
        // Positions are zero-based, so position 4 taps the fifth of the 16 entries.
        shadowOf(list).performItemClick(4);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("5:Gulzare Jaha Me", started.getStringExtra("SongNames"));

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, started).setup().get();
        String title = ((TextView) player.findViewById(R.id.txtSname)).getText().toString();
        System.out.println("Player shows: " + title + " "
                + ((TextView) player.findViewById(R.id.txtStartTime)).getText() + " / "
                + ((TextView) player.findViewById(R.id.txtSongTime)).getText());
        assertEquals("5:Gulzare Jaha Me", title);
        // mPlayer is read by reflection, so renaming that field breaks this test.
        MediaPlayer audio = ReflectionHelpers.getField(player, "mPlayer");
        assertEquals(R.raw.gulzaar, shadowOf(audio).getSourceResId());
        player.onBackPressed();
    }
}
