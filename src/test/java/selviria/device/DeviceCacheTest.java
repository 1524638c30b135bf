/*
 * Checks that DeviceCache.init keeps an app id already stored in the GLOBAL_SP preferences file.
 * commit writes that value synchronously before init reads it.
 */
package selviria.device;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceCacheTest {
    @Test
    public void initKeepsTheAppIdOfTheOldFile() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("GLOBAL_SP", Context.MODE_PRIVATE).edit().putString(DeviceCache.APP_ID_KEY, "app-7").commit();
        // The flag is reset so init runs again, even if another test in the process already
        // initialised the cache.
        DeviceCache.initialized = false;
        DeviceCache.init(context, "qid");
        assertEquals("app-7", DeviceCache.getValue(DeviceCache.APP_ID_KEY));
    }
}
