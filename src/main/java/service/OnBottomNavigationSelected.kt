package service

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 主页底部导航服务（ARouter 服务 /main/service）：按路由路径取得或切换到底部标签页
 */
interface OnBottomNavigationSelected : IProvider {
    /** path 对应的底部标签页；没有这个标签时为 null */
    fun getBottomNavigationFragment(path: String): Fragment?

    /** 切换到 path 对应的底部标签页并返回它；没有这个标签时为 null */
    fun switchFragment(path: String): Fragment?

    /** 显示或隐藏书架标签上的红点 */
    fun setShelfRedPoint(visible: Boolean)
}
