package com.quanofen.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * Plays one sound from the assets at a time. Each wrapper has its own player, so stopAudio only
 * stops the sound this wrapper started.
 */
public class ReferenceWrapper {

	private Context mContext;
	private MediaPlayer mPlayer;

	public ReferenceWrapper(Context context) {
		mContext = context;
	}

	/**
	 * Plays the named asset file once; a sound this wrapper is still playing is stopped first.
	 */
	public void playaudio(String fileName) {
		// Releasing first keeps one player per wrapper, so its sounds never overlap.
		stopAudio();
		try {
			AssetFileDescriptor afd = mContext.getAssets().openFd(fileName);
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// The check keeps the end of an older player from releasing a newer one.
					if (mp == mPlayer) {
						stopAudio();
					}
				}
			});
			// prepare() blocks until the sound is ready to start.
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			// A failed load leaves no half-made player behind.
			stopAudio();
		}
	}

	/**
	 * Stops and releases the player; does nothing when no sound is playing.
	 */
	public void stopAudio() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

}
