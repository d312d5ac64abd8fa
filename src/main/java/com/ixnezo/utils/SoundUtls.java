/*
 * Loads a small fixed set of click and alarm sounds into a SoundPool and plays them by key, with
 * optional vibration. The caller picks one init method per device type; each builds a fresh pool
 * and a map from the keys below to SoundPool sample IDs. playSound scales the volume by the music
 * stream's current-to-max ratio and stops the previous stream first. release frees everything, and
 * playSound then does nothing until the next init.
 */
package com.ixnezo.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.galmevo.airplug.R;

import java.util.HashMap;

/**
 * 此方法处理的主要功能： 1.震动
 * <ul>
 *     此震动为手动调节，若要自动跟变异模式走，则，不受此类管理
 * 此震动调用isVibrator为true时候，会震动
 * 此震动声音的频率不方便调节
 * </ul>
 * 2.声音（用于播放服务器或者本地本身的声音）
 * <ul>
 * 注意：
 * 此声音已做处理，不受系统模式的影响
 * 若isSound为true为，则会播放声音
 * </ul>
 *
 */
@SuppressLint("UseSparseArrays")
public class SoundUtls {
    /** 普通按键声音 */
    public static final int NORMAL_PRESS = 1;


    /** 按键声音1 */
    public static final int RC_PRESS = 1;
    

    /**
     * Keys into spMap; RC_PRESS has the same value 1 as NORMAL_PRESS, so both play the same
     * sample.
     */
    public static final int AIRPLUG_OFF = 2;
    public static final int AIRPLUG_ON = 3;
    public static final int AIRPLUG_ALARM = 4;

    public boolean isVibrator = true;
    public boolean isSound = true;
    private Context context;
    private SoundPool sp;
    private HashMap<Integer, Integer> spMap;
    private AudioManager am;
    /**
     * Stream ID returned by the last play, stopped before the next one starts; 0 before the first
     * play.
     */
    private int currentSoundId = 0;


    /**
     * The only init that also maps AIRPLUG_ALARM.
     */
    public void initAirPlugSoundPool( Context context )
    {
    	initContainerData( context );
        if ( sp != null ) {
        	spMap = new HashMap<Integer, Integer>();
        	spMap.put(NORMAL_PRESS, sp.load(context, R.raw.air_opt, 1)); 
        	spMap.put(AIRPLUG_OFF, sp.load(context, R.raw.air_power_off, 1)); 
        	spMap.put(AIRPLUG_ON, sp.load(context, R.raw.air_power_on, 1)); 
        	spMap.put(AIRPLUG_ALARM, sp.load(context, R.raw.alarm, 1)); 
        }
    }
    
    /**
     * All three keys load the same resource, each as a separate sample.
     */
    public void initEplugSoundPool( Context context )
    {
    	initContainerData( context );
        if ( sp != null ) {
        	spMap = new HashMap<Integer, Integer>();
        	spMap.put(NORMAL_PRESS, sp.load(context, R.raw.eplug_switch, 1)); 
        	spMap.put(AIRPLUG_OFF, sp.load(context, R.raw.eplug_switch, 1)); 
        	spMap.put(AIRPLUG_ON, sp.load(context, R.raw.eplug_switch, 1)); 
        }
    }
    
    public void initRCKeySoundPool( Context context )
    {
    	initContainerData( context );
        if ( sp != null ) {
        	spMap = new HashMap<Integer, Integer>();
        	spMap.put(NORMAL_PRESS, sp.load(context, R.raw.rc_key_pressed, 1)); 
        	spMap.put(AIRPLUG_OFF, sp.load(context, R.raw.rc_key_pressed, 1)); 
        	spMap.put(AIRPLUG_ON, sp.load(context, R.raw.rc_key_pressed, 1)); 
        }
    }
    
    /**
     * Maps only NORMAL_PRESS, so any other key plays nothing and does not vibrate.
     */
    public void initDefaultSoundPool( Context context )
    {
    	initContainerData( context );
        if ( sp != null ) {
        	spMap = new HashMap<Integer, Integer>();
        	spMap.put(NORMAL_PRESS, sp.load(context, R.raw.air_opt, 1)); 
        }
    }
    
    public void initNormalSoundPool( Context context )
    {
    	initContainerData( context );
        if ( sp != null ) {
        	spMap = new HashMap<Integer, Integer>();
        	spMap.put(NORMAL_PRESS, sp.load(context, R.raw.normal, 1)); 
        }
    }

	private void initContainerData(Context context)
	{
		this.context = context;
       // At most 3 streams play at once, on the music stream.
       sp = new SoundPool(3, AudioManager.STREAM_MUSIC, 1); 
       am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE); 
	}
	
	public void release() {
        if (sp != null) {
            sp.release();
            spMap.clear();
            am = null;
            context = null;
            sp = null;
            spMap = null;
        }
    }

    /**
     * @description 此方法为设置声音和震动
     */
    public void setSoundAndViabrate(boolean soundEnalble, boolean vibrateEnable) {
        isSound = soundEnalble;
        isVibrator = vibrateEnable;
    }

    /**
     * 播放声音
     */
    public void playSound(int sound) {
        if (sp != null) {
            Integer soundId = spMap.get(sound);
            if (soundId != null) {
                if (isVibrator) {
                    VibratorUtil.Vibrate(context, 100L);
                }
                if (isSound) {
                    sp.stop(currentSoundId);

                    // 获取系统最大音量 
                    float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
                    // 获取系统当前音量 
                    float audioCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC); 
                    // E.g. current 6 of max 15 gives 0.4 on both channels; play then uses priority
                    // 1, no loop and normal rate.
                    float volumnRatio = audioCurrentVolumn / audioMaxVolumn; 
                    currentSoundId = sp.play(soundId, volumnRatio, volumnRatio, 1, 0, 1f);
                }
            }
        }
    }
}
