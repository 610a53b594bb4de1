/*
 * Turns a boost percent into LoudnessEnhancer settings, keeping every enhancer in statics so all
 * callers in the process share them. applyBoost only switches the output-mix enhancer on or off
 * and applyGain only sets its gain, so a caller needs both to apply a level. applyToSession drives
 * a second enhancer for whichever single session it was last given, setting its gain before
 * enabling it.
 */
package audio.effects.volume.boost.engine;

import android.media.audiofx.LoudnessEnhancer;

/**
 * Applies the stored boost, a percent from 0 (off) to 100, through Android's LoudnessEnhancer.
 */
public class BoostEngine {
    private static LoudnessEnhancer outputMix = null;
    private static LoudnessEnhancer sessionEnhancer = null;
    private static int sessionId = 0;

    /**
     * The enhancer on audio session 0, the output mix, made on first use and kept.
     */
    private static LoudnessEnhancer outputMix() {
        if (outputMix == null) {
            outputMix = new LoudnessEnhancer(0);
        }
        return outputMix;
    }

    public static void applyBoost(int boostLevel) {
        outputMix().setEnabled(boostLevel > 0);
    }

    /**
     * 10 mB per percent, so 100 gives 1000 mB.
     */
    public static void applyGain(int boostLevel) {
        outputMix().setTargetGain(boostLevel * 10);
    }

    /**
     * Made anew, releasing the old one, when the session id changes.
     */
    public static void applyToSession(int boostLevel, int audioSession) {
        // On the first call even session 0 gets its own enhancer, separate from outputMix, because
        // sessionEnhancer is still null.
        if (sessionEnhancer == null || sessionId != audioSession) {
            if (sessionEnhancer != null) {
                sessionEnhancer.release();
            }
            sessionEnhancer = new LoudnessEnhancer(audioSession);
            sessionId = audioSession;
        }
        sessionEnhancer.setTargetGain(boostLevel * 10);
        sessionEnhancer.setEnabled(boostLevel > 0);
    }
}
