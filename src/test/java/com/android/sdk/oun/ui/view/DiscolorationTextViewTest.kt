/*
 * Inflates a DiscolorationTextView from attributes that give the full text and only the second
 * keyword, and checks that the text still gets exactly one clickable span.
 */
package com.android.sdk.oun.ui.view

import android.text.Spanned
import android.text.style.ClickableSpan
import com.android.sdk.launcher.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DiscolorationTextViewTest {
    @Test
    fun layoutWithOnlyTheSecondKeywordInflates() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.discoloration_all_text, "Read A and B")
            .addAttribute(R.attr.discoloration_color_text2, "B").build()
        val text = DiscolorationTextView(RuntimeEnvironment.getApplication(), attrs).text as Spanned
        // "B" starts at index 11 of "Read A and B", so the single ClickableSpan must begin on the
        // second keyword.
        assertEquals(11, text.getSpanStart(text.getSpans(0, text.length, ClickableSpan::class.java).single()))
    }
}
