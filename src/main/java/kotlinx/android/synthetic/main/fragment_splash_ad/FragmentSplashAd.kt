@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.fragment_splash_ad

import androidx.fragment.app.Fragment
import com.ly.fivefullwifi.R

// Views of layout fragment_splash_ad.xml, looked up in the fragment's view as the removed Kotlin Android
// Extensions plugin did: null while the fragment has no view.

private fun <T> Fragment.find(id: Int): T = view?.findViewById<android.view.View>(id) as T

val Fragment.container_splash_ad: android.widget.FrameLayout get() = find(R.id.container_splash_ad)
