// Stand-in for the support library's ActivityCompat (com.android.support:support-v4 is left out of
// the build: it clashes with AndroidX, and Jetifier does not run here). ARouter 1.5.2 starts the
// activities of its routes through it; this forwards to AndroidX's ActivityCompat/ContextCompat.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityCompat {
    public static void startActivity(Context context, Intent intent, Bundle options) {
        androidx.core.content.ContextCompat.startActivity(context, intent, options);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, options);
    }
}
