/*
 * Checks that opening AboutActivity stops the looping alert sound started by AudioPlayer, and that
 * back opens MapActivity and finishes the screen. The default ringtone is registered with
 * ShadowMediaPlayer so that MediaPlayer.create can load it. The create listener captures the
 * player's shadow, so its state can be read: STARTED after play and END once the activity is set
 * up.
 */
package com.cylemex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.RingtoneManager;

import com.cylemex.driver.utils.AudioPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

public class AboutTest extends AppTestBase {

    @Test
    public void aboutStopsTheAlertSoundAndBackGoesToTheMap() {
        login("driver@example.com");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer[] sound = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sound[0] = shadow);
        AudioPlayer.play(app);
        assertEquals(State.STARTED, sound[0].getState());

        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(State.END, sound[0].getState());

        activity.onBackPressed();
        assertEquals(MapActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
