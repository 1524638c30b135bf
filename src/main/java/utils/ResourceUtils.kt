package utils

import android.content.Context

/** Resource ids looked up by name in the app's package (0 when there is none). */
object ResourceUtils {
    fun getLayoutId(context: Context, name: String): Int = getId(context, name, "layout")

    fun getViewId(context: Context, name: String): Int = getId(context, name, "id")

    private fun getId(context: Context, name: String, type: String): Int =
        context.resources.getIdentifier(name, type, context.packageName)
}
