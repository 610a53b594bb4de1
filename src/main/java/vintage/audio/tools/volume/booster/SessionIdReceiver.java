/*
 * Records the audio session id carried by a broadcast under "audioSession" in "VATVol"
 * preferences. It then starts VolumeBoosterService, which applies the boost to that session.
 */
package vintage.audio.tools.volume.booster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.audiofx.AudioEffect;

public class SessionIdReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        // If the extra is absent or reading it fails, 0 is stored, which VolumeBoosterService
        // treats as no session.
        int sessionId = 0;
        String action = null;
        try {
            action = intent.getAction();
            sessionId = intent.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("VATVol", Context.MODE_PRIVATE).edit();
        editor.putInt("audioSession", sessionId);
        editor.apply();
        // With no action the id is still stored, but the service is not started.
        if (action != null) {
            try {
                context.startService(new Intent(context, VolumeBoosterService.class));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
