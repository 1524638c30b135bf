@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.fragment_clean_succ

import androidx.fragment.app.Fragment
import com.zm.module.clean.R

// Views of layout fragment_clean_succ.xml, looked up in the fragment's view as the removed Kotlin Android
// Extensions plugin did: null while the fragment has no view.

private fun <T> Fragment.find(id: Int): T = view?.findViewById<android.view.View>(id) as T

val Fragment.background_ray: android.widget.ImageView get() = find(R.id.background_ray)
val Fragment.frame_ad: android.widget.FrameLayout get() = find(R.id.frame_ad)
val Fragment.title: android.widget.TextView get() = find(R.id.title)
val Fragment.succ_content: android.widget.TextView get() = find(R.id.succ_content)
val Fragment.iv_back: android.widget.ImageView get() = find(R.id.iv_back)
val Fragment.tv_countDown: android.widget.TextView get() = find(R.id.tv_countDown)
