/*
 * Plays one local audio file at a time through a single MediaPlayer, resuming from a given offset
 * and reporting the finished item's position to a listener. playMusic stores position and listener
 * in fields that onStopForMediaPlayer later reuses. After releaseMediaPlayer the player is null,
 * so the stop methods do nothing and getCurrentPlayTime returns 0.
 */
package com.cymelin.base.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 播放本地语音
 * 
 */
public class PlayLocalMusicController {

	private MediaPlayer mediaPlayer = new MediaPlayer();

	/**
	 * Playback starts only after two async steps: preparation triggers a seek to currentPlayTime,
	 * and the seek's completion calls start.
	 */
	public void playMusic(final int position, String mLocalPath, final int currentPlayTime,
						  final PlayMusicCompleteListener listener) {
		try {
			this.position = position;
			this.listener = listener;
			mediaPlayer.reset();
			mediaPlayer.setDataSource(mLocalPath);
			mediaPlayer.setLooping(false);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mediaPlayer.seekTo(currentPlayTime);
				}
			});

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					listener.playMusicComplete(position);
					stopMediaPlayer();
				}
			});

			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					stopMediaPlayer();
					// Returning false lets MediaPlayer go on to call the completion listener, so
					// the listener still gets the position.
					return false;
				}
			});

			mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

				@Override
				public void onSeekComplete(MediaPlayer mp) {
					mediaPlayer.start();
				}
			});
			mediaPlayer.prepareAsync();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public int getCurrentPlayTime() {
		return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
	}

	public void stopMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}

	public void onStopForMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}

		if (listener != null) {
			listener.playMusicComplete(position);
		}
	}

	public void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private PlayMusicCompleteListener listener;

	private int position;

	public interface PlayMusicCompleteListener {
		void playMusicComplete(int completePosition);
	}
}
