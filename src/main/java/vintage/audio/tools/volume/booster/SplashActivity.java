/*
 * Main screen that shows the stored boost on a status line, a knob and a power toggle, and
 * forwards changes. The toggle sends start or stop actions to NotificationService. The knob stores
 * a new level through VolumeBoosterService when a touch ends. NotificationService calls back
 * through a static mute listener to refresh the screen. Knob progress is ten times the stored
 * percent.
 */
package vintage.audio.tools.volume.booster;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

public class SplashActivity extends Activity implements PotentiometerView.ProgressListener, NotificationService.MuteListener, View.OnClickListener {
    private TypefacedTextView statusView;
    private PotentiometerView potentiometer;
    private ToggleButton powerButton;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        statusView = findViewById(R.id.status);
        potentiometer = findViewById(R.id.knob);
        powerButton = findViewById(R.id.power);
        potentiometer.setPotentiometerListener(this);
        // A click listener, not a checked-change one, so showBoost's setChecked sends nothing.
        powerButton.setOnClickListener(this);
        NotificationService.muteListener = this;
        NotificationService.sendAction(this, "action_init");
        showBoost();
    }

    /**
     * Shows the stored boost in the notification's own wording, on the knob and on the power switch.
     */
    private void showBoost() {
        int boostLevel = getSharedPreferences("VATVol", MODE_PRIVATE).getInt("boost", 0);
        showStatus(boostLevel);
        // A stored 100 puts the knob at progress 1000, and 0 puts it at 0.
        potentiometer.setProgress(boostLevel * 10);
        powerButton.setChecked(boostLevel > 0);
    }

    private void showStatus(int boostLevel) {
        statusView.setText(boostLevel > 0 ? "Boost: " + boostLevel + "%" : "Boost: OFF");
    }

    public void onClick(View view) {
        NotificationService.sendAction(this, powerButton.isChecked() ? "action_start" : "action_stop");
    }

    public void onProgressChanged(int progress, boolean isTouchEnded) {
        // Integer division, so progress 111 shows as 11%. Moves only relabel the screen, and the
        // level is stored just once the touch ends.
        showStatus(progress / 10);
        if (isTouchEnded) {
            VolumeBoosterService.setBoostLevel(100, progress / 10, this, false);
        }
    }

    public void onMuteChanged(boolean muted) {
        showBoost();
        // Re-reads the preferences first, then locks the knob for as long as the audio is muted.
        potentiometer.setEnabled(!muted);
    }
}
