/*
 * Groups three string constants used as tags for device, download and notification code.
 */
package utils

object TagConstants {

    const val DEVICE_TAG = "DeviceTag"

    const val ZZ_DOWNLOAD_TAG = "ZzDownLoadTag"

    const val NOTIFY_TAG = "NotifyTag"
}
