package com.android.sdk.oun.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cp.sdk.common.gui.SizeHelper
import component.DiscolorationTextView

/**
 * 隐私协议弹窗的内容：上方是调用方给的 bodyView，下面是《用户协议》《隐私政策》两个链接和"不同意""同意"两个按钮。
 * bodyView 里若有 tv_private_content（DiscolorationTextView），其中两个高亮链接也点到同样的两个链接上。
 */
class PolicyDialogLayout(context: Context, bodyView: View?, val type: Int) : PolicyPanel(context) {
    val userText: TextView
    val privateText: TextView
    val disAgreeBtn: TextView
    val agreeBtn: TextView

    init {
        bodyView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }

        val links = LinearLayout(context).apply { gravity = Gravity.CENTER }
        userText = linkText(context, "《用户协议》")
        privateText = linkText(context, "《隐私政策》")
        links.addView(userText)
        links.addView(privateText)
        addView(links, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        val (disAgree, agree) = addAnswerButtons("不同意", "同意")
        disAgreeBtn = disAgree
        agreeBtn = agree

        val contentId = context.resources.getIdentifier("tv_private_content", "id", context.packageName)
        (bodyView?.findViewById<View>(contentId) as? DiscolorationTextView)?.apply {
            userClickCallback = { userText.performClick() }
            privateClickCallback = { privateText.performClick() }
        }
    }

    private fun linkText(context: Context, text: String) = TextView(context).apply {
        this.text = text
        setTextColor(Color.parseColor("#00C2FE"))
        val pad = SizeHelper.dp(8)
        setPadding(pad, pad, pad, pad)
    }
}
