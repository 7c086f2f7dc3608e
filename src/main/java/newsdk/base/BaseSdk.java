package newsdk.base;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * The game's base: the game creates it with its activity, and the SDK reaches that activity and
 * its permissions through {@link #instances}.
 */
public class BaseSdk {

    public static BaseSdk instances;
    public Activity gameactivity;

    public BaseSdk(Activity activity) {
        gameactivity = activity;
        instances = this;
    }

    public boolean checkPermission(String permission) {
        return gameactivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(String permission, int requestCode) {
        gameactivity.requestPermissions(new String[]{permission}, requestCode);
    }
}
