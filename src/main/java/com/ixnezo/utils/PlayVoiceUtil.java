/*
 * Vibrates the phone for each notification and also plays a raw sound resource, but only when the
 * ringer is in normal mode. Each sound gets a new MediaPlayer on the music stream at 0.1 volume,
 * and a shared completion listener rewinds it to the start.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 用于处理震动和声音的管理类
 * <p>
 * 主要方法有：</br> <code>PlayVoice(Context context, int vibrator_time, int rs_voice)</code>
 * 
 * @see #PlayVoice(Context context, int vibrator_time, int rs_voice)</br>
 */
public class PlayVoiceUtil {
	/**
	 * One static listener shared by every player created in startMediaPlayer.
	 */
	private static final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		/**
		 * 播放完毕监听
		 */
		public void onCompletion(MediaPlayer mediaPlayer) {
			// When the beep has finished playing, rewind to queue up another one.
			mediaPlayer.seekTo(0);
		}
	};

	/** 播放声音 
	 * @param context
	 * @param vibrator_time 震动时长
	 * @param rs_voice  播放声音的资源
	 */
	public static void PlayVoice(Context context, int vibrator_time, int rs_voice)

	{
		// In silent or vibrate ringer mode only the vibration happens.
		AudioManager mAudioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);// 得到系统服务
		// 如果是铃声模式
		if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			VibratorUtil.Vibrate(context, vibrator_time); // 震动
			startMediaPlayer(context, rs_voice); // 播放声音
		} else {
			// 非铃声模式
			VibratorUtil.Vibrate(context, vibrator_time); // 震动
		}
	}

	/** 播放声音
	 * @param context 上下文
	 * @param rs_voice 声音资源
	 */
	private static void startMediaPlayer(Context context, int rs_voice) {
		// A fresh player is built on every call; prepare() is synchronous, and on IOException the
		// player is dropped and nothing plays.
		MediaPlayer mediaPlayer = null;
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			AssetFileDescriptor file = context.getResources()
					.openRawResourceFd(rs_voice);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				// Scales both channels to a tenth of the stream volume.
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}
}
