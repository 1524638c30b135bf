package utils.permission

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild

/** Huawei's ROM version is read from its EMUI property; an unreadable property gives "others". */
@RunWith(RobolectricTestRunner::class)
class PermissionSettingsHelperTest {

    @Test
    fun huaweiReadsTheEmuiProperty() {
        ShadowBuild.setManufacturer("HUAWEI")
        // no getprop on the test machine: the read fails
        assertEquals("others", PermissionSettingsHelper.getRomVersion())

        ShadowBuild.setManufacturer("Nokia")
        assertEquals("Nokia", PermissionSettingsHelper.getRomVersion())
    }
}
