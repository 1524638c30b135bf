/*
 * Inflates the about layout and fills two text views: the app name from resources and the version
 * from Constants, shown after the "版本 " prefix.
 */
package com.ly.module.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.ly.module.mine.R
import com.zm.common.BaseFragment
import configs.Constants

/** 关于我们（/module_mine/index/about）：应用名与版本号 */
@Route(path = "/module_mine/index/about")
class AboutFragment : BaseFragment() {

    /**
     * With attachToRoot false, the fragment manager adds the view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.mine_about_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.about_app_name).text = getString(R.string.app_name)
        // Plain concatenation, so Constants.VERSION appears as it is, with no formatting.
        view.findViewById<TextView>(R.id.about_version).text = "版本 " + Constants.VERSION
    }
}
