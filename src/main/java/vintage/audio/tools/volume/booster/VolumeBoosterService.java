/*
 * Applies the stored boost level through BoostEngine globally and, when one is stored, to the
 * recorded audio session. prefs and audioManager are static and filled by initAudio, which every
 * entry point calls first. That lets setBoostLevel run from other components before this service
 * exists. setBoostLevel stores the level, then either broadcasts BOOST_TAG or starts this service,
 * whose onStartCommand reads the level back and applies it.
 */
package vintage.audio.tools.volume.booster;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.IBinder;

import audio.effects.volume.boost.engine.BoostEngine;

public class VolumeBoosterService extends Service {
    private static SharedPreferences prefs = null;
    private static AudioManager audioManager = null;
    private static final String BOOST_TAG = "media.tools.pro.speakerbooster.pro.BOOST";

    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Needs initAudio first, because it reads prefs. A stored session of 0 means none is known, so
     * only the two global calls run.
     */
    private static void applyBoostEffects(int boostLevel) {
        int audioSession = prefs.getInt("audioSession", 0);
        BoostEngine.applyBoost(boostLevel);
        BoostEngine.applyGain(boostLevel);
        if (audioSession != 0) {
            BoostEngine.applyToSession(boostLevel, audioSession);
        }
    }

    /**
     * normalizedVolume is a percent of the music stream's maximum, e.g. 80 with a maximum of 15
     * sets round(12.0) = 12. boostLevel is stored under "boost".
     */
    public static void setBoostLevel(int normalizedVolume, int boostLevel, Context context, boolean isBluetooth) {
        initAudio(context);
        SharedPreferences.Editor editor = prefs.edit();
        // apply updates the in-memory value immediately, so the onStartCommand triggered just
        // below reads the new level.
        editor.putInt("boost", boostLevel);
        editor.apply();
        if (isBluetooth) {
            // For Bluetooth this sends the BOOST_TAG broadcast instead of starting this service.
            context.sendBroadcast(new Intent(BOOST_TAG));
        } else {
            context.startService(new Intent(context, VolumeBoosterService.class));
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                Math.round(normalizedVolume / 100.0f *
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    public static void initAudio(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        prefs = context.getSharedPreferences("VATVol", Context.MODE_PRIVATE);
    }

    public void onCreate() {
        initAudio(this);
    }

    public void onDestroy() {
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // Exceptions from the preferences or BoostEngine are printed and swallowed, and
        // START_STICKY is still returned.
        try {

            initAudio(this);
            int boostLevel = prefs.getInt("boost", 0);
            applyBoostEffects(boostLevel);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_STICKY;
    }

}
