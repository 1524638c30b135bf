/*
 * Checks where DiscolorationTextView places ClickableSpans, both when built from XML attributes
 * and through highlightText. linkStarts lists each span's start offset in the view's Spanned text.
 */
package component

import android.graphics.Color
import android.text.Spanned
import android.text.style.ClickableSpan
import com.zm.libSettings.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Keywords that are unset or not in the text are left plain; the others get their link. */
@RunWith(RobolectricTestRunner::class)
class DiscolorationTextViewTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun linkStarts(view: DiscolorationTextView) = (view.text as Spanned).let { t ->
        t.getSpans(0, t.length, ClickableSpan::class.java).map { t.getSpanStart(it) } }

    @Test
    fun layoutWithOnlyTheFirstKeywordInflates() {
        // Only the first keyword is set. "A" starts at offset 5 in "Read A and B" (R=0, e=1, a=2,
        // d=3, space=4), and the unset second keyword adds no span.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.discoloration_all_text, "Read A and B")
            .addAttribute(R.attr.discoloration_color_text1, "A").build()
        assertEquals(listOf(5), linkStarts(DiscolorationTextView(app, attrs)))
    }

    @Test
    fun keywordNotInTheTextIsSkipped() {
        val view = DiscolorationTextView(app)
        // "B" does not occur in "Read A", so only the span for "A" at offset 5 remains.
        view.highlightText("Read A", "A", "B", Color.RED)
        assertEquals(listOf(5), linkStarts(view))
    }
}
