/*
 * Shows the online user's avatar and name, a contact QQ number that can be copied, a
 * cache-clearing prompt and a link to the about page. On first visibility, onFragmentFirstVisible
 * has the shared UserInfoViewModel set up the user, then wires the user display and the clickable
 * rows. The user display reads the online user from the database on an IO thread, once at once and
 * again on every UserLiveData emission, and writes the results on the main thread. The QQ text
 * follows the view model's contactQQ LiveData.
 */
package com.zm.sport_zy.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.ly.fivefullwifi.privacy.PrivacyProxyCall
import com.ly.module.mine.R as MineR
import com.ly.module.mine.repository.UserDatabaseHelper
import com.ly.module.mine.viewmodel.UserInfoViewModel
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import com.zm.common.utils.ScreenUtils
import com.zm.sport_zy.R
import configs.Constants
import configs.load
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import livedata.UserLiveData

@Route(path = "/module_king/mine")
class UserCenterFragment : BaseFragment() {
    /**
     * Scoped to BaseActivity.activity rather than to this fragment, so other fragments of that
     * activity get the same UserInfoViewModel; it is created on the first getViewModel call.
     */
    private val viewModelLazy = lazy {
        ViewModelProviders.of(BaseActivity.activity).get(UserInfoViewModel::class.java)
    }

    private fun initUser() {
        // The emitted value is ignored: each emission just triggers a fresh database read in
        // updateUserUI.
        UserLiveData.liveData.observe(this) {
            updateUserUI()
        }
        // The direct call fills the UI even if UserLiveData never emits after the observer is
        // added.
        updateUserUI()
    }

    private fun initView() {
        requireView().findViewById<ConstraintLayout>(R.id.hw_mine_line_us).setOnClickListener {
            // Copies whatever qq_text shows at click time, so this is either the placeholder or
            // the latest contactQQ value.
            PrivacyProxyCall.Proxy.setPrimaryClip(
                BaseActivity.activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager,
                ClipData.newPlainText(Constants.PACKAGE_NAME, requireView().findViewById<TextView>(R.id.qq_text).text)
            )
            toast("复制QQ号成功")
        }
        getViewModel().fetchContactQQ()
        // Set before the observer is registered, so this placeholder shows until contactQQ
        // emits, and a value the view model already holds replaces it at once.
        requireView().findViewById<TextView>(R.id.qq_text).text = "加qq:qq:123456789"
        getViewModel().contactQQ.observe(this) {
            requireView().findViewById<TextView>(R.id.qq_text).text = it
        }

        requireView().findViewById<ConstraintLayout>(R.id.hw_mine_clear_cache).setOnClickListener {
            AlertDialog.Builder(requireContext())
                .setPositiveButton("确认") { _, _ ->
                    toast("缓存清理完成")
                }
                .setNegativeButton("取消", null)
                .setTitle("确定要删除所有缓存？")
                .show()
        }

        requireView().findViewById<ConstraintLayout>(R.id.hw_mine_about).setOnClickListener {
            router.push("/module_mine/index/about")
        }
    }

    private fun updateUserUI() {
        // GlobalScope is not tied to the fragment's lifecycle, so the work below checks that the
        // activity is not finishing and reaches views only through the nullable view.
        GlobalScope.launch(Dispatchers.Main) {
            val userInfo = withContext(Dispatchers.IO) {
                UserDatabaseHelper.getInstance().userDatabase.userInfoDao().getOnlineUser()
            }
            // With no online user in the database, the avatar and name are left as they are.
            userInfo?.let { info ->
                activity?.let { activity ->
                    if (!activity.isFinishing) {

                        // A non-empty head_img is loaded at headImageSize. Otherwise, SEX equal to
                        // 1 picks the man icon, and any other value, such as 0 or 2, picks the
                        // woman icon.
                        if (!info.head_img.isNullOrEmpty()) {
                            view?.findViewById<ImageView>(R.id.image_head_image)
                                ?.let { view ->
                                    load(
                                        view,
                                        info.head_img,
                                        null,
                                        null,
                                        headImageSize
                                    )
                                }
                        } else {
                            if (Constants.SEX == 1) {
                                view?.findViewById<ImageView>(R.id.image_head_image)
                                    ?.let { view ->
                                        load(
                                            view,
                                            MineR.drawable.icon_head_man
                                        )
                                    }
                            } else {
                                view?.findViewById<ImageView>(R.id.image_head_image)
                                    ?.let { view ->
                                        load(
                                            view,
                                            MineR.drawable.icon_head_woman
                                        )
                                    }
                            }
                        }

                        view?.findViewById<TextView>(R.id.txt_username)?.text =
                            info.user_name

                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.review_user_center_fragment, container, false)
    }

    /**
     * Runs after the view exists, which requireView in initView needs. The view model's initUser
     * runs before the observers and listeners are set up.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        getViewModel().initUser()
        initUser()
        initView()
    }

    /**
     * Computed once, when the fragment object is constructed, as 66 dp converted to pixels.
     */
    private val headImageSize = ScreenUtils.dpToPx(66f)

    private fun getViewModel(): UserInfoViewModel {
        return viewModelLazy.value
    }
}
