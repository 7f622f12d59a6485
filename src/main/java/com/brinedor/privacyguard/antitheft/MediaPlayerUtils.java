/*
 * Plays a looping, full-volume alarm through one shared static MediaPlayer and records in a stored
 * preference flag whether it is on. stopPlayer releases that player, so the next startPlayer
 * creates a new one.
 */
package com.brinedor.privacyguard.antitheft;

import android.content.Context;
import android.media.MediaPlayer;

import cm.security.booster.applock.R;

import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

public class MediaPlayerUtils {
	private static MediaPlayer player;
	public static void startPlayer(Context context){
		// A second start while the alarm is already playing only rewrites the flag.
		if (player == null){
			player = MediaPlayer.create(context, R.raw.alarm);
			player.setLooping(true);
			player.setVolume(1.0f, 1.0f);
			player.start();
		}
		SharedPreferencesUitl.setUserDefaultBool(Constants.IsMediaPlayerOn, true);
	}
	public static void stopPlayer(){
		if(player != null && player.isPlaying())
		{
			player.stop();
		}
		if(player != null)
		{
			player.release();
		}
		player = null;
		SharedPreferencesUitl.setUserDefaultBool(Constants.IsMediaPlayerOn, false);
	}
}
