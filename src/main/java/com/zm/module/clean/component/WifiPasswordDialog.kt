package com.zm.module.clean.component

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.Toast
import com.zm.module.clean.data.Wifi

/**
 * Asks the password of a secured network. "连接" with an empty field is refused with a toast and
 * the dialog stays; otherwise the dialog closes and [onConnect] gets the password.
 */
class WifiPasswordDialog(
    context: Context,
    private val wifi: Wifi,
    private val onConnect: (String) -> Unit
) : AlertDialog(context) {

    private lateinit var input: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        input = EditText(context).apply {
            hint = "请输入WiFi密码"
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        setTitle(wifi.name)
        setView(input)
        setButton(BUTTON_POSITIVE, "连接") { _, _ -> }
        setButton(BUTTON_NEGATIVE, "取消") { _, _ -> }
        super.onCreate(savedInstanceState)
        // Set after onCreate so that a refused empty password leaves the dialog open.
        getButton(BUTTON_POSITIVE).setOnClickListener {
            val password = input.text.toString()
            if (password.isEmpty()) {
                Toast.makeText(context, "请输入WiFi密码", Toast.LENGTH_SHORT).show()
            } else {
                dismiss()
                onConnect(password)
            }
        }
    }
}
