package kotlinx.android.synthetic.main.fragment_wifi

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zm.module.clean.R

// Views of layout fragment_wifi that WifiFragment reads by name, looked up in the fragment's view
// (in place of the accessors the retired kotlin-android-extensions plugin generated).

val Fragment.net_test: View
    get() = requireView().findViewById(R.id.net_test)

val Fragment.tv_net_inprove: TextView
    get() = requireView().findViewById(R.id.tv_net_inprove)

val Fragment.safe_test: View
    get() = requireView().findViewById(R.id.safe_test)
