/*
 * Loads three raw sounds into one shared SoundPool of up to 10 streams, then plays a sample by the
 * ID that SoundPool assigned.
 */
package com.cymelin.base.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.cymelin.R;

public class SoundPlayUtils {
    public static SoundPool mSoundPlayer = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    static  Context mContext;
    public static SoundPlayUtils soundPlayUtils;
    public static SoundPlayUtils init(Context context){
        if(soundPlayUtils==null){
            soundPlayUtils=new SoundPlayUtils();
        }
        mContext = context;
        mSoundPlayer.load(mContext, R.raw.readygo, 1);
        mSoundPlayer.load(mContext, R.raw.fail, 1);
        mSoundPlayer.load(mContext, R.raw.success, 1);
        return  soundPlayUtils;
    }

    /**
     * Plays once at full volume on both channels, with priority 0, no loop and normal rate.
     */
    public static void play(int sound){
        mSoundPlayer.play(sound, 1, 1, 0, 0, 1);
    }
}
