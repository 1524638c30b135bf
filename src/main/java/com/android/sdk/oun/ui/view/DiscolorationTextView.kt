/*
 * Shows one string with up to two substrings coloured, bolded and made tappable, each tap routed
 * to its own callback. The constructors pass any layout attributes to initAttributes, which reads
 * the full text, both substrings and the colour, then calls highlightText when there is something
 * to mark. highlightText builds a fresh SpannableStringBuilder, finds the first match of each
 * substring and stacks a click span, a colour span and a bold span on it. It then installs
 * LinkMovementMethod so taps reach those spans.
 */
package com.android.sdk.oun.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.android.sdk.launcher.R

class DiscolorationTextView : AppCompatTextView {
    /**
     * Filled only from layout attributes. Changing these fields later does not redraw, since
     * highlightText works from its own arguments.
     */
    var colorText1: String? = null
    var colorText2: String? = null
    var allText:String? = null
    var discolorationColor: Int = 0

    //点击回调
    var userClickCallback:  ()->Unit = {}
    /**
     * Both are read inside onClick at tap time, so a callback assigned after highlightText still
     * takes effect. Both default to doing nothing.
     */
    var privateClickCallback: ()->Unit = {}

    constructor(context: Context?) : super(context!!) {
        initAttributes(null) // 默认值
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        initAttributes(attrs) // 从布局配置文件初始化
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr) {
        initAttributes(attrs) // 从布局配置文件初始化
    }

    fun initAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            // With no attrs the fields stay null and the colour stays 0, so no highlight is
            // applied.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DiscolorationTextView)
            // The default is opaque white. Only an explicit colour of 0 skips the highlight below.
            discolorationColor = typedArray.getColor(R.styleable.DiscolorationTextView_discoloration_color, Color.WHITE)
            colorText1 = typedArray.getString(R.styleable.DiscolorationTextView_discoloration_color_text1)
            colorText2 = typedArray.getString(R.styleable.DiscolorationTextView_discoloration_color_text2)
            allText = typedArray.getString(R.styleable.DiscolorationTextView_discoloration_all_text)
            typedArray.recycle()
        }
        // 在初始化后立即应用高亮文本效果
        if (!TextUtils.isEmpty(allText) && (!TextUtils.isEmpty(colorText1) || !TextUtils.isEmpty(colorText2)) && discolorationColor != 0) {
            // Runs only when the full text is non-empty, at least one substring is non-empty and
            // the colour is non-zero.
            highlightText(allText, colorText1, colorText2, discolorationColor)
        }
    }
    /**
     * A colorText that is null, empty or not in allText gets no spans. Only the first occurrence of
     * each text gets spans.
     */
    fun highlightText(allText: String?, colorText1: String?, colorText2: String?, color:Int) {
        //属于colorText1的 都需要有一个点击消息
        val spannableStringBuilder = SpannableStringBuilder(allText)
        // Example: allText "Read Terms and Privacy" with colorText1 "Terms" gives start1 5 and
        // end1 10. A miss gives -1, and every later setSpan for that text is skipped.
        val start1 = if (colorText1.isNullOrEmpty()) -1 else allText!!.indexOf(colorText1)
        val start2 = if (colorText2.isNullOrEmpty()) -1 else allText!!.indexOf(colorText2)
        val end1 = start1 + (colorText1?.length ?: 0)
        val end2 = start2 + (colorText2?.length ?: 0)
        val userAgreement = object : ClickableSpan() {
            override fun onClick(widget: View) {
                userClickCallback.invoke()
            }

            // Takes the paint's link colour and drops the underline. The ForegroundColorSpan set
            // later on the same range also writes the paint colour.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ds.linkColor
                ds.isUnderlineText = false
            }
        }
        if (start1 >= 0) spannableStringBuilder.setSpan(userAgreement, start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        //属于colorText2的 都需要有一个点击消息
        val privacyPolicy = object : ClickableSpan() {
            override fun onClick(widget: View) {
                privateClickCallback.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ds.linkColor
                ds.isUnderlineText = false
            }
        }
        if (start2 >= 0) spannableStringBuilder.setSpan(privacyPolicy, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the ClickableSpan onClick methods would not receive taps.
        movementMethod = LinkMovementMethod.getInstance()

        //属于colorText1的 都要设置颜色
        if (start1 >= 0) {
            spannableStringBuilder.setSpan(ForegroundColorSpan(color), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        //属于colorText2的 都要设置颜色
        if (start2 >= 0) {
            spannableStringBuilder.setSpan(ForegroundColorSpan(color), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (start1 >= 0) spannableStringBuilder.setSpan(StyleSpan(Typeface.BOLD), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (start2 >= 0) spannableStringBuilder.setSpan(StyleSpan(Typeface.BOLD), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Replaces the whole text, so each call rebuilds every span from allText and drops the
        // spans from any earlier call.
        text = spannableStringBuilder
    }
}
