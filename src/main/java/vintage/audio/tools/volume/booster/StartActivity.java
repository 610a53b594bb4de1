/*
 * Forwards straight to SplashActivity and finishes, removing itself from the back stack.
 */
package vintage.audio.tools.volume.booster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StartActivity extends Activity {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }
}
