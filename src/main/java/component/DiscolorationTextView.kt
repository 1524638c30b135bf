/*
 * A text view that colors, bolds and makes clickable up to two keywords inside a full string,
 * either from XML attributes or through highlightText at runtime. Constructors that receive an
 * attribute set read the color, both keywords and the full text, then call highlightText once
 * enough of them are set. A click on the first keyword runs userClickCallback and a click on the
 * second runs privateClickCallback. A lazily created map also caches findViewById results by id.
 */
package component

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.zm.libSettings.R

class DiscolorationTextView : AppCompatTextView {
    /**
     * The context is force-unwrapped, so a null context throws before any attribute is read.
     */
    constructor(context: Context?) : super(context!!) {
        applyAttributes(null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        applyAttributes(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    ) {
        applyAttributes(attrs)
    }

    /**
     * Transparent means no highlighting: it is only the field's initial value, since an XML layout
     * that omits the color attribute gets white instead.
     */
    private var discolorationColor = Color.TRANSPARENT
    private var colorText1: String? = null
    private var colorText2: String? = null
    private var allText: String? = null
    /**
     * The spans call these properties at click time, so assigning a callback after highlightText
     * has run still takes effect.
     */
    var userClickCallback: () -> Unit = {}
    var privateClickCallback: () -> Unit = {}

    /**
     * 应用属性
     */
    private fun applyAttributes(attrs: AttributeSet?) {
        // The single-argument constructor passes null here, so such a view shows plain text until
        // highlightText is called directly.
        if (attrs == null) return

        context.obtainStyledAttributes(attrs, R.styleable.DiscolorationTextView).apply {
            discolorationColor =
                getColor(R.styleable.DiscolorationTextView_discoloration_color, Color.WHITE)
            colorText1 = getString(R.styleable.DiscolorationTextView_discoloration_color_text1)
            colorText2 = getString(R.styleable.DiscolorationTextView_discoloration_color_text2)
            allText = getString(R.styleable.DiscolorationTextView_discoloration_all_text)
            recycle()
        }

        // Highlighting needs the full text and at least one keyword; highlightText skips an unset
        // keyword.
        if (allText.isNullOrEmpty() || (colorText1.isNullOrEmpty() && colorText2.isNullOrEmpty())) return
        // Only a color attribute explicitly set to transparent reaches this check, because a
        // missing attribute was read as white.
        if (discolorationColor == Color.TRANSPARENT) return

        highlightText(allText, colorText1, colorText2, discolorationColor)
    }

    /**
     * 高亮文本中的关键词
     */
    fun highlightText(allText: String?, colorText1: String?, colorText2: String?, discolorationColor: Int ) {
        val spannable = SpannableStringBuilder(allText)

        // 设置高亮 1
        // A keyword that is unset or not in allText gets no spans.
        val textStart1 = if (colorText1.isNullOrEmpty()) -1 else allText!!.indexOf(colorText1)
        val textStart2 = if (colorText2.isNullOrEmpty()) -1 else allText!!.indexOf(colorText2)
        // For a missing keyword the end is meaningless, for example -1 plus its length, but every
        // span below is guarded by start >= 0.
        val textEnd1 = textStart1 + (colorText1?.length ?: 0)
        val textEnd2 = textStart2 + (colorText2?.length ?: 0)

        // Exclusive-exclusive spans do not grow when text is inserted at either edge of the
        // keyword.
        if (textStart1 >= 0) spannable.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                userClickCallback.invoke()
            }

            // 重写 updateDrawState 去掉超链接的下划线
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ds.linkColor
                ds.isUnderlineText = false // 去掉下划线
            }
        }, textStart1, textEnd1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        if (textStart2 >= 0) spannable.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                privateClickCallback.invoke()
            }

            // 重写 updateDrawState 去掉超链接的下划线
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ds.linkColor
                ds.isUnderlineText = false // 去掉下划线
            }
        }, textStart2, textEnd2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 使TextView可处理点击
        movementMethod = LinkMovementMethod.getInstance()

        // 设置高亮文本的颜色和样式

        if (textStart1 >= 0) {
            spannable.setSpan(
                ForegroundColorSpan(discolorationColor),
                textStart1,
                textEnd1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        if (textStart2 >= 0) {
            spannable.setSpan(
                ForegroundColorSpan(discolorationColor),
                textStart2,
                textEnd2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Bold is applied to both keyword ranges that were found, like the colors.
        if (textStart1 >= 0) spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            textStart1,
            textEnd1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        if (textStart2 >= 0) spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            textStart2,
            textEnd2,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )


        // 设置SpannableString到TextView
        text = spannable
    }



    /**
     * The map is created on the first lookup and keeps it after clearViewCache, which only empties
     * it.
     */
    private var viewCache: HashMap<Int, View?>? = null
    fun clearViewCache() {
        viewCache?.clear()
    }

    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        // A null result is stored, but reading null back falls through the elvis operator, so a
        // missing id is looked up again each time.
        return viewCache!![id] ?: findViewById<View>(id).also {
            viewCache!![id] = it
        }
    }
}
