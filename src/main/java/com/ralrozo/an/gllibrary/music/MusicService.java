/*
 * A bound service whose error listener stops and releases the shared static MediaPlayer and clears
 * the reference.
 */
package com.ralrozo.an.gllibrary.music;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

public class MusicService extends Service implements
		MediaPlayer.OnErrorListener {

	private static MediaPlayer mediaPlayer;

	private final IBinder binder = new MusicBinder();
	

	static boolean musicEnabled;
	static boolean soundEnabled;
	
	public class MusicBinder extends Binder {

	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		
		if (null != mediaPlayer) {
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
			} finally {
				mediaPlayer = null;
			}
		}

		// Returning false reports the error as unhandled, so MediaPlayer then calls its completion
		// listener.
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	
}
