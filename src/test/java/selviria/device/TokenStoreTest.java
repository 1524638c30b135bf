/*
 * TokenStore returns an old SAVE_TOKEN value from GLOBAL_SP with "Bearer " put in front, until
 * saveToken stores a token of its own. After that, the stored token wins. DeviceCache.appContext
 * is set first, giving the store this test's Application.
 */
package selviria.device;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenStoreTest {
    @Test
    public void storedTokenWinsOverTheOldFileWhoseTokenGetsBearerPrefix() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceCache.appContext = context;
        context.getSharedPreferences("GLOBAL_SP", Context.MODE_PRIVATE).edit().putString("SAVE_TOKEN", "old").commit();
        // The old file's "old" comes back as "Bearer old".
        assertEquals("Bearer old", TokenStore.getToken());
        TokenStore.saveToken("Bearer fresh");
        assertEquals("Bearer fresh", TokenStore.getToken());
        // getRawToken strips the prefix: "Bearer fresh" gives "fresh".
        assertEquals("fresh", TokenStore.getRawToken());
    }
}
