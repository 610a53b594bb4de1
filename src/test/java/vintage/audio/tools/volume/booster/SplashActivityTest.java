/*
 * Robolectric tests that drive SplashActivity's three controls and check shared preferences, the
 * posted notification and the status label. Each test opens a fresh screen and drains the services
 * that onCreate queued. After each action, runStartedServices runs again so the service-side
 * effects land before the asserts.
 */
package vintage.audio.tools.volume.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vintage.audio.tools.volume.booster.StartActivityTest.notificationText;
import static vintage.audio.tools.volume.booster.StartActivityTest.runStartedServices;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private SplashActivity splash;
    private SharedPreferences prefs;

    @Before
    public void openScreen() throws Exception {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        prefs = splash.getSharedPreferences("VATVol", 0);
        // Runs what action_init queued, so the notification exists and the service queue starts
        // empty.
        runStartedServices();
    }

    private String status() {
        return ((TextView) splash.findViewById(R.id.status)).getText().toString();
    }

    @Test
    public void powerSwitchStartsAndStopsTheBoost() throws Exception {
        // With nothing stored the toggle starts unchecked, so this click checks it and sends
        // action_start. The test expects that to store a boost of 100.
        splash.findViewById(R.id.power).performClick();
        assertTrue(runStartedServices().contains(VolumeBoosterService.class.getName()));
        assertEquals(100, prefs.getInt("boost", -1));
        assertEquals("Boost: 100%", notificationText());

        splash.findViewById(R.id.power).performClick();
        runStartedServices();
        assertEquals(0, prefs.getInt("boost", -1));
        assertEquals("Boost: OFF", notificationText());
        assertEquals("Boost: OFF", status());
    }

    @Test
    public void notificationButtonsSetVolumeAndBoostAndDisableTheKnob() throws Exception {
        NotificationManager manager = (NotificationManager) splash.getSystemService("notification");
        Notification notification = shadowOf(manager).getNotification(710927);
        AudioManager audio = (AudioManager) splash.getSystemService("audio");
        // Each row holds the music volume and the stored boost expected after pressing
        // notification action i, in order.
        int[][] expected = {{0, 0}, {12, 0}, {15, 100}};
        for (int i = 0; i < 3; i++) {
            notification.actions[i].actionIntent.send();
            runStartedServices();
            assertEquals(expected[i][0], audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            assertEquals(expected[i][1], prefs.getInt("boost", -1));
        }
        assertEquals("Boost: 100%", status());
        // The knob ends up disabled, so the last onMuteChanged call received true.
        assertFalse(splash.findViewById(R.id.knob).isEnabled());
    }

    @Test
    public void turningTheKnobShowsAndOnReleaseAppliesTheBoost() {
        PotentiometerView knob = (PotentiometerView) splash.findViewById(R.id.knob);
        // Every move sits 50 pixels from the knob's centre, at angles stepping clockwise from 10
        // to 100 degrees.
        float centre = knob.getWidth() / 2.0F;
        long time = SystemClock.uptimeMillis();
        // Ten clockwise moves turn the knob 3 degrees each, from -135 to -105 degrees: progress 111.
        for (int degrees = 10; degrees <= 100; degrees += 10) {
            double radians = Math.toRadians(degrees);
            knob.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE,
                    centre + 50 * (float) Math.cos(radians), centre + 50 * (float) Math.sin(radians), 0));
        }
        assertEquals("Boost: 11%", status());
        // Moves update the label but store nothing until the release below.
        assertFalse(prefs.contains("boost"));
        knob.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, centre, centre + 50, 0));
        // The release stores 111 / 10, which is 11.
        assertEquals(11, prefs.getInt("boost", -1));
    }
}
