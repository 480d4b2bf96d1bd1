package com.cylemex.driver.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

//	plays the new-request alert (the default ringtone) in a loop until stop()
public class AudioPlayer {
	private static MediaPlayer mediaPlayer;

	public static void play(Context c) {
		stop();
		mediaPlayer = MediaPlayer.create(c, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
		mediaPlayer.setLooping(true);
		mediaPlayer.start();
	}

	public static void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
