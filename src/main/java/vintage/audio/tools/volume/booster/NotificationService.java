/*
 * Posts a media-style notification with MUTE, NORMAL and BOOST buttons, mirrored on wearables, and
 * handles the commands those buttons and other callers send. Each button's PendingIntent targets
 * this same service, so a tap re-enters onStartCommand with that action. Every command sets the
 * static statusText, reposts the notification, and then does one of two things: it stores a boost
 * level and starts VolumeBoosterService, or it calls VolumeBoosterService.setBoostLevel.
 * Afterwards muteListener is told about the change. prefs is loaded in onCreate, which runs before
 * any onStartCommand.
 */
package vintage.audio.tools.volume.booster;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public class NotificationService extends Service {
    /**
     * Static so other code can register without a service instance. It may be null, in which case
     * no one is told. It receives false after start or stop, and true after the three button
     * actions.
     */
    public static MuteListener muteListener;
    /**
     * Static because the service stops after each command, so the text must survive between
     * instances. showNotification reads it, so it must be set before each call.
     */
    private static String statusText;
    private SharedPreferences prefs = null;

    @SuppressLint("InlinedApi")
    private void showNotification() {
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 on, a notification needs a channel. The id "vintage.audio.tools" must
            // match the id given to the builder below.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);NotificationChannel channel = new NotificationChannel("vintage.audio.tools", "Volume Booster", NotificationManager.IMPORTANCE_LOW); channel.enableLights(true); channel.enableVibration(true); channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC); notificationManager.createNotificationChannel(channel);
        }
        // All three PendingIntents use request code 0. They stay distinct only because their
        // actions differ, and intent matching compares actions.
        Intent intentMute = new Intent(this, NotificationService.class);intentMute.setAction("action_mute");PendingIntent pendingIntentMute = PendingIntent.getService(this, 0, intentMute, 0);
        Intent intentNormal = new Intent(this, NotificationService.class);intentNormal.setAction("action_normal");PendingIntent pendingIntentNormal = PendingIntent.getService(this, 0, intentNormal, 0);
        Intent intentBoost = new Intent(this, NotificationService.class);intentBoost.setAction("action_boost");PendingIntent pendingIntentBoost = PendingIntent.getService(this, 0, intentBoost, 0);
        // The wearable actions repeat the phone actions, using watch icons.
        NotificationCompat.WearableExtender wearableOptions = new NotificationCompat.WearableExtender();wearableOptions.addAction(new NotificationCompat.Action(R.drawable.watch_mute, "MUTE", pendingIntentMute));wearableOptions.addAction(new NotificationCompat.Action(R.drawable.watch_normal, "NORMAL", pendingIntentNormal));wearableOptions.addAction(new NotificationCompat.Action(R.drawable.watch_boost, "BOOST", pendingIntentBoost));
        Bitmap bm = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "vintage.audio.tools");builder.setSmallIcon(R.drawable.ic_launcher);builder.setLargeIcon(bm);builder.setContentTitle("Volume Booster");
        builder.setContentText(statusText);builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
        builder.addAction(new NotificationCompat.Action.Builder(R.drawable.notify_mute, "MUTE", pendingIntentMute).build());
        builder.addAction(new NotificationCompat.Action.Builder(R.drawable.notify_normal, "NORMAL", pendingIntentNormal).build());
        builder.addAction(new NotificationCompat.Action.Builder(R.drawable.notify_boost, "BOOST", pendingIntentBoost).build());
        // Indices 0, 1 and 2 refer to the actions added above in the order MUTE, NORMAL, BOOST.
        // Reordering those addAction calls changes the compact view.
        androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle();mediaStyle.setShowActionsInCompactView(0, 1, 2);
        builder.setStyle(mediaStyle);builder.extend(wearableOptions);
        Intent launchIntent = new Intent(this, StartActivity.class);launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Tapping the notification body opens StartActivity in a fresh task.
        builder.setContentIntent(PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(710927, builder.build());
    }

    /**
     * Writes the same "boost" key in the same "VATVol" file that VolumeBoosterService reads. apply
     * updates the in-memory value at once, so a service started right after sees the new level.
     */
    private void saveBoost(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("boost", value);
        editor.apply();
    }

    /**
     * Entry point for other components. The action should be one of the strings matched in
     * onStartCommand; any other action is ignored.
     */
    public static void sendAction(Context context, String action) {
        Intent intent = new Intent(context, NotificationService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    /**
     * Started only, never bound.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        // Must run before onStartCommand, which reads and writes prefs.
        prefs = getSharedPreferences("VATVol", MODE_PRIVATE);
    }

    public void onDestroy() {
    }

    /**
     * A null intent or a null action skips every branch.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        String str = null;
        int boostLevel = 0;

        if (!(intent == null || intent.getAction() == null)) {
            str = intent.getAction();
            // Read for every action, but used only by action_init.
            boostLevel = prefs.getInt("boost", 0);
            // Action names are matched case-insensitively.
            if (str.equalsIgnoreCase("action_start")) {
                // Stores 100 before starting VolumeBoosterService, whose onStartCommand reads
                // "boost" and applies it.
                saveBoost(100);
                statusText = "Boost: 100%";
                showNotification();
                if (muteListener != null) { muteListener.onMuteChanged(false); }
                startService(new Intent(this, VolumeBoosterService.class));
            } else if (str.equalsIgnoreCase("action_stop")) {
                saveBoost(0);
                statusText = "Boost: OFF";
                showNotification();
                if (muteListener != null) { muteListener.onMuteChanged(false); }
                startService(new Intent(this, VolumeBoosterService.class));
            } else if (str.equalsIgnoreCase("action_init")) {
                // str is reused for the display value: a stored 75 shows "Boost: 75%", while 0 or
                // below shows "Boost: OFF".
                if (boostLevel > 0) {str = boostLevel + "%";} else { str = "OFF";}
                statusText = "Boost: " + str;
                showNotification();
            } else if (str.equalsIgnoreCase("action_mute")) {
                statusText = "Boost: OFF";
                showNotification();
                // Sets volume to 0% of the stream maximum with boost 0. Because isBluetooth is
                // false, setBoostLevel starts VolumeBoosterService.
                VolumeBoosterService.setBoostLevel(0, 0, this, false);
                if (muteListener != null) { muteListener.onMuteChanged(true);}
            } else if (str.equalsIgnoreCase("action_normal")) {
                statusText = "Boost: OFF";
                showNotification();
                // Sets volume to 80% of the maximum with no boost.
                VolumeBoosterService.setBoostLevel(80, 0, this, false);
                if (muteListener != null) { muteListener.onMuteChanged(true);}
            } else if (str.equalsIgnoreCase("action_boost")) {
                statusText = "Boost: 100%";
                showNotification();
                // Sets full volume and stores boost 100.
                VolumeBoosterService.setBoostLevel(100, 100, this, false);
                if (muteListener != null) { muteListener.onMuteChanged(true);}
            }
        }
        // Every command ends here, so the service never stays running.
        stopSelf();
        return START_STICKY;
    }

    /**
     * Implemented outside this service and registered through the static muteListener field.
     */
    public interface MuteListener {
        void onMuteChanged(boolean muted);
    }
}
