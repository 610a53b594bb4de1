/*
 * Robolectric tests of how the boost reaches the audio engine. One test starts
 * VolumeBoosterService with a stored boost and reads BoostEngine's static enhancers by reflection.
 * The other sends the session-open broadcast and checks the stored session id, the started service
 * and the session enhancer. The statics are reset before each test, and runStartedServices is what
 * actually runs the service.
 */
package vintage.audio.tools.volume.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vintage.audio.tools.volume.booster.StartActivityTest.runStartedServices;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Looper;

import audio.effects.volume.boost.engine.BoostEngine;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The boost as VolumeBoosterService and SessionIdReceiver apply it through BoostEngine. */
@RunWith(RobolectricTestRunner.class)
public class VolumeBoosterServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("VATVol", 0);

    @Before
    public void freshProcess() {
        // BoostEngine's enhancers live in statics, which outlast a test as they would not a process.
        ReflectionHelpers.setStaticField(BoostEngine.class, "outputMix", null);
        ReflectionHelpers.setStaticField(BoostEngine.class, "sessionEnhancer", null);
    }

    // Robolectric's effect shadow records no audio session on SDK 35, so the enhancers are read
    // from the engine.
    private static LoudnessEnhancer engineField(String name) {
        // The generic return type lets the caller receive the field as a LoudnessEnhancer without
        // a cast.
        return ReflectionHelpers.getStaticField(BoostEngine.class, name);
    }

    private void storeBoostAndStartService(int boost) throws Exception {
        // commit, not apply, so the value is on disk before the service reads it.
        prefs.edit().putInt("boost", boost).commit();
        app.startService(new Intent(app, VolumeBoosterService.class));
        runStartedServices();
    }

    @Test
    public void startAppliesStoredBoostToOutputMixOnly() throws Exception {
        storeBoostAndStartService(100);
        LoudnessEnhancer outputMix = engineField("outputMix");
        assertTrue(outputMix.getEnabled());
        // 100 percent times 10 mB gives a target gain of 1000.
        assertEquals(1000.0F, outputMix.getTargetGain(), 0.0F);
        // No session was ever announced, so the session enhancer was never made.
        assertNull(engineField("sessionEnhancer"));

        storeBoostAndStartService(0);
        // The same object is kept across starts, and level 0 both disables it and zeroes its gain.
        assertSame(outputMix, engineField("outputMix"));
        assertFalse(outputMix.getEnabled());
        assertEquals(0.0F, outputMix.getTargetGain(), 0.0F);
    }

    @Test
    public void sessionBroadcastStoresIdAndBoostsThatSession() throws Exception {
        prefs.edit().putInt("boost", 100).commit();
        Intent open = new Intent("android.media.action.OPEN_AUDIO_EFFECT_CONTROL_SESSION");
        app.sendBroadcast(open.putExtra("android.media.extra.AUDIO_SESSION", 42));
        // Idling the main looper delivers the broadcast before the preferences are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42, prefs.getInt("audioSession", -1));
        // The receiver starts exactly one service, the booster.
        assertEquals(Collections.singletonList(VolumeBoosterService.class.getName()), runStartedServices());
        LoudnessEnhancer session = engineField("sessionEnhancer");
        // The int cast picks the generic type that getStaticField returns.
        assertEquals(42, (int) ReflectionHelpers.getStaticField(BoostEngine.class, "sessionId"));
        assertTrue(session.getEnabled());
        assertEquals(1000.0F, session.getTargetGain(), 0.0F);

        // Without the extra 0 is stored, and then only the output mix follows the boost.
        prefs.edit().putInt("boost", 0).commit();
        app.sendBroadcast(new Intent("android.media.action.OPEN_AUDIO_EFFECT_CONTROL_SESSION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, prefs.getInt("audioSession", -1));
        runStartedServices();
        assertFalse(engineField("outputMix").getEnabled());
        // This reads the reference captured earlier, which is still enabled from the first
        // broadcast.
        assertTrue(session.getEnabled());
    }
}
