/*
 * Shared Robolectric helpers plus a launch test. runStartedServices takes the host's role by
 * building and starting each queued service, and notificationText reads the posted notification's
 * text; the other test classes import both. The test seeds a stored boost, launches StartActivity,
 * follows its intent to SplashActivity and checks that the screen and the notification agree.
 */
package vintage.audio.tools.volume.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as its launcher does; the README's start command runs this test. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /** Runs each service the app started, as the host would, and names them in order. */
    static List<String> runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> ran = new ArrayList<>();
        Intent intent;
        // Loops until the queue is empty, so a service started by another service during this loop
        // also runs, in start order.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            // The class is taken from the intent's component. startCommand with flags 0 and start
            // id 1 hands the same intent to onStartCommand.
            Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1);
            ran.add(name);
        }
        return ran;
    }

    static String notificationText() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService("notification");
        Notification notification = shadowOf(manager).getNotification(710927);
        // If nothing was posted under this id, getNotification gives null and this line throws.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void launcherOpensSplashWithStoredBoostAndPostsNotification() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("VATVol", 0).edit().putInt("boost", 100).commit();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // StartActivity only hands off to the splash screen and finishes itself.
        assertTrue(start.isFinishing());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        TextView status = (TextView) splash.findViewById(R.id.status);
        assertEquals("Boost: 100%", status.getText().toString());
        assertTrue(((ToggleButton) splash.findViewById(R.id.power)).isChecked());
        // The notification is posted by the started services, so it is checked only after they
        // run.
        runStartedServices();
        assertEquals("Boost: 100%", notificationText());
    }
}
