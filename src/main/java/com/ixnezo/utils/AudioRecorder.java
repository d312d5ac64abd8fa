/*
 * Captures 8 kHz 16-bit mono microphone audio on a background thread and passes each read to the
 * native CLib for one handle. startRecording sets the flag, then builds a fresh AudioRecord and
 * RecordingThread through InitRecording and starts the thread. The thread reads until isRecording
 * is cleared, then stops and releases the recorder. stopRecording clears the flag and joins, so it
 * returns only after the release.
 */
package com.ixnezo.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.SoundData;

public class AudioRecorder{
	
	private static final int channelConfig = AudioFormat.CHANNEL_IN_MONO;// 声道
	private static final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;// 数据位
	private static final int audioSource = MediaRecorder.AudioSource.MIC;// 输入源
	private static final int sampleRate = 8000;//8k
	private static AudioRecorder Recorder;
	/**
	 * A single SoundData is reused for every chunk. Its format fields are fixed to match the
	 * recorder, and only data changes per read.
	 */
	private SoundData sound_data;
	private volatile boolean isRecording = false;// 录音状态标识
	private AudioRecord audioRecord;
	private int video_handle=0;
	private RecordingThread thread;
	private byte[] samples;
	private int audioBufSize = 0;
	private int bufferRead=0;

	public static AudioRecorder getInstance() {
		if (Recorder == null)
			Recorder = new AudioRecorder();

		return Recorder;
	}

	public void InitRecording() {
		// A new thread is created on each call because a Thread can be started only once.
		thread=new RecordingThread();
		sound_data=new SoundData();
		sound_data.samples=8000;
		sound_data.channels=1;
		sound_data.bits=16;
		audioBufSize = AudioRecord.getMinBufferSize(sampleRate,
				channelConfig, audioFormat);
		if(audioBufSize==AudioRecord.ERROR_BAD_VALUE) {
			Log.Video.e("audioBufSize error");
			return;
		}
		// Sets an 8000-byte floor on the buffer, which is half a second at 16000 bytes per second.
		if(audioBufSize<8000) audioBufSize=8000;
		samples=new byte[audioBufSize];
		audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig,
				audioFormat, audioBufSize);
	}

	public void startRecording(int video_handle) {
		this.video_handle=video_handle;
		isRecording = true;
		InitRecording();
		thread.start();
	}

	public void stopRecording() {
		try {
			isRecording = false;
			thread.interrupt();
			// join waits until the thread has left its loop and released the recorder.
			thread.join();			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public boolean isRecording() {
		return isRecording;
	}

	public class RecordingThread extends Thread {
		public void run() {
			audioRecord.startRecording();
			while(isRecording){
				// Reads at most one buffer. Zero or a negative error code skips the chunk.
				bufferRead = audioRecord.read(samples, 0, audioBufSize);
				Log.Video.e("audioRecord.read = "+bufferRead);
				if (bufferRead>0){
					// Copies exactly bufferRead bytes into a new array, so CLib never sees
					// leftover bytes from an earlier, longer read.
					sound_data.data=new byte[bufferRead];
					System.arraycopy(samples, 0, sound_data.data, 0, bufferRead);
					CLib.ClAudioPutSound(video_handle, sound_data);
					sound_data.data=null;
				}
				
			}
			audioRecord.stop();
			audioRecord.release();
			audioRecord=null;
			sound_data=null;
			
			isRecording = false;
			samples = null;
			Log.Video.w("Recorder is end.");
		}
	}
}
