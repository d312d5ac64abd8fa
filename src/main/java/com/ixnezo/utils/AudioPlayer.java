/*
 * Plays PCM sound pulled from the native CLib for one handle on a background thread. startPlaying
 * records the handle and starts a thread that runs run(). That thread polls CLib.ClAudioGetSound,
 * builds the AudioTrack from the first chunk's format, and writes each chunk to it. stopPlaying
 * and setMute act only through volatile flags that the loop checks on each pass.
 */
package com.ixnezo.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.SoundData;

public class AudioPlayer implements Runnable{
	/**
	 * Shared instance, created lazily by getInstance.
	 */
	private static AudioPlayer player=null;
	/**
	 * Format defaults; setParameter overwrites them from the first chunk before the track is
	 * built.
	 */
	private int sampleRate = 8000;//8k
	
	private int channelConfig=AudioFormat.CHANNEL_OUT_MONO;
    private int audioFormat=AudioFormat.ENCODING_PCM_16BIT;
    private AudioTrack audioTrack;
    private int slave_handle=0;
    private volatile boolean stoping=false;
    private volatile boolean mute=false;
    private volatile boolean isInitAudioTrack=false;
    /**
     * The current playback thread. An older thread sees the mismatch in run() and exits.
     */
    private volatile Thread this_thread=null;
    
    public static AudioPlayer getInstance() {
    	if(player==null)
    		player=new AudioPlayer();
        return player;
    }
    private boolean initAudioTrack() {
        int minBufferSize; 
        minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig,    
                audioFormat);
        if(minBufferSize<0) {
        	Log.Video.e("initAudioTrack error!");
        	return false;
        }
        
        // Sets a 32 KiB floor on the track buffer. For example, a reported minimum of 1280 bytes
        // becomes 32768, which is about 2 s of 8 kHz 16-bit mono audio.
        if (minBufferSize < 32*1024) {
                minBufferSize = 32*1024;
        }
        audioTrack = new AudioTrack(
	            AudioManager.STREAM_MUSIC, //指定在流的类型
	            sampleRate,    //采样频率
	            channelConfig, //指定已何种通道初始化
	            audioFormat,   //指定所需的音频格式
	            minBufferSize, //所需的最小缓冲区大小
	            AudioTrack.MODE_STREAM);  
        audioTrack.play();

        return true;
    }
    public void startPlaying(int slave_handle) {
    	this.slave_handle=slave_handle;
    	// Clearing this makes the new thread build its track from its own first chunk.
    	isInitAudioTrack=false;
    	stoping=false;
		this_thread=new Thread(this);
		this_thread.start();
    }
    
    public void stopPlaying() {
    	stoping=true;
    	// The interrupt wakes the thread from a sleep so it sees stoping sooner. The caught
    	// exception is only printed, and the loop then checks the flag.
    	this_thread.interrupt();
    }
    
    public void setMute(final boolean mute) {
    	this.mute=mute;
    }

    public boolean getMute() {
    	return this.mute;
    }
    /**
     * Maps 8 or 16 bits and 1 or 2 channels to AudioFormat constants. Any other value falls back
     * to 16-bit or mono, while the sample rate is used as given.
     */
    public void setParameter(int samples,int bits,int channals) {
    	sampleRate=samples;
    	switch(bits) {
    	case 8:
    		audioFormat=AudioFormat.ENCODING_PCM_8BIT;
    		break;
    	case 16:
    		audioFormat=AudioFormat.ENCODING_PCM_16BIT;
    		break;
    	default:
    		audioFormat=AudioFormat.ENCODING_PCM_16BIT;
    		break;
    	}
    	
    	switch(channals) {
    	case 1:
    		channelConfig=AudioFormat.CHANNEL_OUT_MONO;
    		break;
    	case 2:
    		channelConfig=AudioFormat.CHANNEL_OUT_STEREO;
    		break;
    	default:
    		channelConfig=AudioFormat.CHANNEL_OUT_MONO;
    		break;
    	}

    }

	@Override
	public void run() {
		// Resets the mute flag when the thread starts, so muting before the thread runs is
		// overwritten.
		mute=false;
		while(true) {
			if(stoping || this_thread!=Thread.currentThread()) break;
			// While muted, the loop polls every 50 ms and leaves chunks unread in CLib instead of
			// fetching and dropping them.
			if(mute) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			SoundData sd=CLib.ClAudioGetSound(slave_handle);
			if(null==sd) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			// The track is built once per startPlaying from the first chunk's format; later chunks
			// are written with that same format.
			if(isInitAudioTrack==false) {
				setParameter(sd.samples,sd.bits,sd.channels);
				if(!initAudioTrack()) {
					Log.Video.e("initAudioTrack error!");
					return;
				}
				isInitAudioTrack=true;
			}
			// In stream mode this write blocks until the data is queued, which paces the loop to
			// playback speed.
			audioTrack.write(sd.data, 0, sd.data.length);

			sd.data=null;
		}
		// Locking on the track guards stop and release against other holders of the same object.
		// A thread replaced by startPlaying leaves the track to the new thread.
		if(audioTrack!=null && this_thread==Thread.currentThread()) {
			synchronized(audioTrack) {
				audioTrack.stop();
				audioTrack.release();
				audioTrack=null;
			}
		}
		Log.Video.w("end playing");
	}
}
