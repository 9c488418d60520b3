/*
 * Plays a looping alarm on one shared MediaPlayer. startAlarm resets the player, chooses a source
 * from preferences (the bundled in_call_alarm sound, a saved ringtone URI, or the system default
 * ringtone) and then prepares and starts it at half volume, but only when the music stream volume
 * isn't zero.
 */
package com.dradevel.wenduji.kit;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import com.dradevel.wenduji.App;
import com.dradevel.wenduji.R;

import java.io.IOException;

public class Playkit {
	
	public static MediaPlayer player = new MediaPlayer();	    
    
	/**
	 * 开始播放闹铃声
	 * 
	 * @param context
	 */
	public static void startAlarm(Context context) {
		// Failures from stop and reset are swallowed so that setting the new source is still
		// attempted.
		try {
			if (player.isPlaying()) {
				player.stop();
			}
			// 上次可能只设置了数据源而没有播放，总要reset后才能重新设置
			player.reset();
		} catch (Exception e) {
		}

		try {
			// A missing is_ring_default preference counts as true, so the bundled sound is the
			// default.
			if (App.me().getShare().getBoolean("is_ring_default", true)) {
				AssetFileDescriptor file = context.getResources()
						.openRawResourceFd(R.raw.in_call_alarm);
				if (file != null) {
					try {
						player.setDataSource(file.getFileDescriptor(),
								file.getStartOffset(), file.getLength());
						file.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				Uri playRingtone;
				// A missing or empty saved URI falls back to the system default ringtone of type
				// TYPE_RINGTONE.
				if (null != App.me().getShare().getString("mRingtoneUri", "") 
						     && !App.me().getShare().getString("mRingtoneUri", "").equals("")) {
					playRingtone = Uri.parse(App.me().getShare().getString("mRingtoneUri", ""));
				} else {
					playRingtone = getDefaultRingtoneUri(context,
							RingtoneManager.TYPE_RINGTONE);
				}
				player.setDataSource(context, playRingtone);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		// At zero volume the player is left with its source set but not prepared; the reset at the
		// start of the next call clears that.
		if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0) {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setLooping(true);
			player.setVolume(0.5f, 0.5f);
			try {
				// A failed prepare is only printed; start is still called afterwards.
				player.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
			player.start();
		}
	}
	
	public static Uri getDefaultRingtoneUri(Context context,int type) {
		return RingtoneManager.getActualDefaultRingtoneUri(context, type);
	}
}
