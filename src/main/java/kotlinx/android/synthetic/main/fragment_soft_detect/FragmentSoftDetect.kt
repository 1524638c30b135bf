@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.fragment_soft_detect

import androidx.fragment.app.Fragment
import com.zm.module.clean.R

// Views of layout fragment_soft_detect.xml, looked up in the fragment's view as the removed Kotlin Android
// Extensions plugin did: null while the fragment has no view.

private fun <T> Fragment.find(id: Int): T = view?.findViewById<android.view.View>(id) as T

val Fragment.top_toolbar: androidx.appcompat.widget.Toolbar get() = find(R.id.top_toolbar)
val Fragment.mb_optimization_soft: android.widget.Button get() = find(R.id.mb_optimization_soft)
