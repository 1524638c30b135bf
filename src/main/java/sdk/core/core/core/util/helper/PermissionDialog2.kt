package sdk.core.core.core.util.helper

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The note shown while a permission is being asked: a title and a message that the permission
 * fragment fills for each permission.
 */
object PermissionDialog2 {
    var dialog: Dialog? = null
    var titleView: TextView? = null
    var msgView: TextView? = null

    fun show(context: Context) {
        dialog?.dismiss()
        val density = context.resources.displayMetrics.density
        val pad = (16 * density).toInt()
        val title = TextView(context).apply { textSize = 17f }
        val msg = TextView(context).apply { textSize = 14f; setPadding(0, pad / 2, 0, 0) }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(pad, pad, pad, pad)
            addView(title)
            addView(msg)
        }
        val d = Dialog(context)
        d.setContentView(root)
        d.setCancelable(false)
        titleView = title
        msgView = msg
        dialog = d
        d.show()
    }
}
