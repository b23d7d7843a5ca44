/*
 * Plays raw resource sounds either through one shared looping MediaPlayer or through a SoundPool
 * rebuilt on each request. The MediaPlayer is created on first use and then reused; stopSound
 * pauses it and realese discards it, so the next play call builds a new one from the given
 * resource.
 */
package com.cymelin.base.util;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import com.cymelin.im.activity.MyApplication;

import java.io.IOException;

public class SoundUtils {
    public static MediaPlayer mediaPlayer;
    private static final MediaPlayer.OnCompletionListener beepListener =
            new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Once a player exists, the id argument is not read: the existing sound is rewound and
     * restarted. A new player plays at half volume and loops; an IOException while loading leaves
     * the field null and returns null.
     */
    public static MediaPlayer playSoundByMedia(int id){
        try {
            if(SoundUtils.mediaPlayer != null)
            {
                SoundUtils.mediaPlayer.seekTo(0);
                SoundUtils.mediaPlayer.start();
                return SoundUtils.mediaPlayer;
            }
            SoundUtils.mediaPlayer = new MediaPlayer();
            SoundUtils.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            SoundUtils.mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file;
            try {
                file = MyApplication.appContext.getResources().openRawResourceFd(id);
                SoundUtils.mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
                        file.getLength());
                // The descriptor can be closed once setDataSource has taken the offset and length.
                file.close();
                SoundUtils.mediaPlayer.setVolume(0.5f, 0.5f);
                SoundUtils.mediaPlayer.setLooping(true);
                SoundUtils.mediaPlayer.prepare();
                SoundUtils.mediaPlayer.start();
                return SoundUtils.mediaPlayer;
            } catch (IOException e) {
                SoundUtils.mediaPlayer = null;
                return null;
            }
        }catch(Exception e){
            e.printStackTrace();
            return SoundUtils.mediaPlayer;
        }
    }
    public static SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_SYSTEM, 5);
    /**
     * Replaces the soundPool field with a new pool on each call: five streams on the music stream
     * from Lollipop on, otherwise the system stream. Playback happens in the load-complete
     * callback.
     */
    public static void playSound_one(int id){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            SoundPool.Builder builder=new SoundPool.Builder();
            builder.setMaxStreams(5);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            //创建一个SoundPool对象
            soundPool =builder.build();
        }
        else{
            soundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
        }
        soundPool.load(MyApplication.appContext, id, 1);

        //设置监听
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(1, 1, 1, 0, 0, 1);
            }
        });
    }

    public static void stopSound(){
        if(mediaPlayer!=null){
            mediaPlayer.pause();
        }
    }

    /**
     * Nulling the field makes the next playSoundByMedia create and load a fresh player.
     */
    public static void realese(){
        if(mediaPlayer!=null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    public static void realese_pool(){
        if(soundPool!=null){
        }
    }
    public static void setVolume(float per, float min){
        mediaPlayer.setVolume(0.5f,0.5f);
    }
}
