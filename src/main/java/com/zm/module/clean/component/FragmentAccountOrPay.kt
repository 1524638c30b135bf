/*
 * Runs a timed checklist screen for one of three lists (account, payment environment, software),
 * chosen by the page index argument, then hands off to the result page. On first visibility the
 * fragment reads the page index and task id, sets the header and animation through initView, and
 * builds the list through initData, which calls updateList. updateList either jumps straight to
 * the result route when CleanCooldown reports no check is due, or moves a "scanning" marker down
 * the list on a coroutine timer. When the marker finishes, it stores a finish timestamp in shared
 * preferences and routes to the result page. mPage and mTaskId must be set before either init
 * method runs, because both depend on them.
 */
package com.zm.module.clean.component

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.edit
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.BaseActivity2
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.module.clean.R
import com.zm.module.clean.component.adapter.AccountOrPayAdapter
import com.zm.module.clean.data.SecurityAccountOrPay
import configs.getSp
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import utils.CleanCooldown

@Route(path = "/module_clean/account")
class FragmentAccountOrPay : BaseFragment() {

    /**
     * Forwarded as "id" to the result page; it stays -1 when the argument is missing.
     */
    var mTaskId = 0

    companion object {
        /**
         * Argument key for the page index. initData maps any unknown index to the account list,
         * while initView gives it only a placeholder title.
         */
        const val PAGE_KEY = "index"
        const val PAGE_ACCOUNT = 0
        const val PAGE_PAY = 1
        const val PAGE_SOFT = 2
    }

    /**
     * The first row is the one treated as being scanned at the start; updateList's timer clears
     * each row's scanState and sets the next row's to 1.
     */
    private val mAccountList = listOf(
        SecurityAccountOrPay("支付环境", false, 1),
        SecurityAccountOrPay("微信账号"),
        SecurityAccountOrPay("账号防盗"),
        SecurityAccountOrPay("扫二维码"),
        SecurityAccountOrPay("绑定银行卡"),
        SecurityAccountOrPay("零钱包"),
        SecurityAccountOrPay("隐私保护"),
        SecurityAccountOrPay("网络环境")
    )

    private val mPayList = listOf(
        SecurityAccountOrPay("支付环境", scanState = 1),
        SecurityAccountOrPay("微信账号"),
        SecurityAccountOrPay("账号绑定"),
        SecurityAccountOrPay("绑定银行卡"),
        SecurityAccountOrPay("隐私信息")
    )

    private val mSoftList = listOf(
        SecurityAccountOrPay("盗窃用户信息软件", scanState = 1),
        SecurityAccountOrPay("恶意广告软件"),
        SecurityAccountOrPay("盗版软件"),
        SecurityAccountOrPay("勒索、色情、赌博软件"),
        SecurityAccountOrPay("其他风险软件")
    )

    /**
     * Created in initData just before updateList uses it; reading it before then throws.
     */
    lateinit var mAccountOrPayAdapter: AccountOrPayAdapter

    //0代表账号，1代表支付页面，2代表软件
    private var mPage = 0

    /**
     * mPage has to be read before initView and initData, since both branch on it. Both also call
     * requireView, so this relies on the view already being created.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // With no arguments, or no index, this falls back to page 0, the account checklist.
        mPage = arguments?.getInt(PAGE_KEY,0)?:0
        mTaskId = arguments?.getInt("id", -1) ?: -1
        initView()
        initData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_account, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initData() {
        requireView().findViewById<RecyclerView>(R.id.rv_account_or_pay).layoutManager =
            LinearLayoutManager(context)
        // A fresh adapter is made here, so data added by updateList starts from an empty list.
        mAccountOrPayAdapter = AccountOrPayAdapter()

        when (mPage) {
            PAGE_ACCOUNT -> updateList(mAccountList, PAGE_ACCOUNT)
            PAGE_PAY -> updateList(mPayList, PAGE_PAY)
            PAGE_SOFT -> updateList(mSoftList, PAGE_SOFT)
            else -> updateList(mAccountList, PAGE_ACCOUNT)
        }
    }

    /**
     * Used only on the cooldown skip path. It pops this page and opens the result page with the
     * same params the timed path sends, through router2 when the host is a BaseActivity2 and
     * router otherwise.
     */
    private fun routerBack(mType: Int, mTitle: String, mContentText: String) {
        if (activity is BaseActivity2) {
            router2.back()
            router2.push(
                "/module_clean/clean_succ", params = mapOf(
                    "type" to mType,
                    "title" to mTitle,
                    "contentText" to mContentText,
                    "id" to mTaskId
                )
            )
        } else {
            router.back()
            router.push(
                "/module_clean/clean_succ", params = mapOf(
                    "type" to mType,
                    "title" to mTitle,
                    "contentText" to mContentText,
                    "id" to mTaskId
                )
            )
        }
    }

    /**
     * The defaults match the account page; each branch overrides the result type code, texts and
     * total scan time. For example, the pay page has 5 rows and 6 s, giving 6000 / 5 = 1200 ms per
     * row; the account page has 8 rows and 4 s, giving 500 ms per row.
     */
    private fun updateList(mList: List<SecurityAccountOrPay>, type: Int) {
        var mType = 25
        var mTitle = "账号检测"
        var mContentText = "账号检测"
        // total scan time in seconds
        var scanSeconds: Int = 4
        //type 是页面
        when (type) {
            PAGE_ACCOUNT -> {
                mTitle = "账号检测"
                mContentText = "账号检测安全"
                mType = 25
                scanSeconds = 4
                // If no check is due, the list and timer are skipped entirely, and no new
                // timestamp is written on this path.
                if (!CleanCooldown.shouldCheckSafeAccount()) {
                    routerBack(mType, mTitle, mContentText)
                    return
                }
            }

            PAGE_PAY -> {
                mTitle = "支付环境"
                mContentText = "支付环境检测安全"
                mType = 26
                scanSeconds = 6
                // This broadcast goes out on every pay visit, before the cooldown test, whether or
                // not the scan then runs.
                context?.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
                if (!CleanCooldown.shouldCheckSafePayEnvironment()) {
                    routerBack(mType, mTitle, mContentText)
                    return
                }
            }

            // The software page has no cooldown test, so it always runs the full timed scan.
            PAGE_SOFT -> {
                mTitle = "软件检测"
                mContentText = "未发现恶意软件"
                mType = 28
                scanSeconds = 6
            }
        }

        mAccountOrPayAdapter.addData(mList)
        requireView().findViewById<RecyclerView>(R.id.rv_account_or_pay)
            .adapter = mAccountOrPayAdapter


        // All three lists are non-empty, so lastRow is at least 0 and the division below is
        // defined.
        val lastRow = mList.size - 1
        // Integer division truncates; any remainder milliseconds are dropped, so the total can run
        // slightly under scanSeconds.
        val duration = (scanSeconds * 1000 / mList.size).toLong()

        // The loop makes lastRow steps. Each waits one duration and then, on the UI thread, hands
        // the marker from row i to row i+1. If the activity is gone, that step's update is
        // skipped, but the loop keeps counting.
        GlobalScope.launch {
            for (i in 0 until lastRow) {
                delay(duration)
                activity?.runOnUiThread {

                    mAccountOrPayAdapter.data[i].scanState = 0
                    // Index i+1 is at most lastRow, so this stays in range.
                    mAccountOrPayAdapter.data[i + 1].scanState = 1

                    mAccountOrPayAdapter.data[i].iconShow = true
                    // Refreshes both the finished row i and the newly active row i+1 in one call.
                    mAccountOrPayAdapter.notifyItemRangeChanged(i, 2)

                    requireView().findViewById<RecyclerView>(R.id.rv_account_or_pay)
                        .scrollToPosition(i + 1)
                }
            }

            // This extra delay gives the last row the same dwell time as the others. The total
            // becomes size × duration: for example, 8 × 500 ms = 4000 ms.
            delay(duration)

            // This finishing block also needs a live activity; if the activity is null, nothing is
            // stored and no navigation happens.
            activity?.runOnUiThread {
                //最后一项开始更新颜色
                mAccountOrPayAdapter.data[lastRow].scanState = 0
                mAccountOrPayAdapter.data[lastRow].iconShow = true
                mAccountOrPayAdapter.notifyItemChanged(lastRow)

                // Each page writes its own finish-time key; the else branch writes the account
                // key, mirroring the fallback in initData.
                when(type){
                    PAGE_ACCOUNT -> Kue.kue.getSp().edit {
                        putLong(
                            "time_safe_account_check",
                            System.currentTimeMillis()
                        )
                    }

                    PAGE_PAY -> Kue.kue.getSp().edit {
                        putLong(
                            "time_safe_pay_environment",
                            System.currentTimeMillis()
                        )
                    }

                    PAGE_SOFT -> Kue.kue.getSp().edit {
                        putLong(
                            "time_safe_soft_check",
                            System.currentTimeMillis()
                        )
                    }

                    else -> Kue.kue.getSp().edit {
                        putLong(
                            "time_safe_account_check",
                            System.currentTimeMillis()
                        )
                    }
                }
                // This is the same navigation as routerBack, run once the last row is done.
                if (activity is BaseActivity2) {
                    router2.back()
                    router2.push(
                        "/module_clean/clean_succ", params = mapOf(
                            "type" to mType,
                            "title" to mTitle,
                            "contentText" to mContentText,
                            "id" to mTaskId
                        )
                    )
                } else {
                    router.back()
                    router.push(
                        "/module_clean/clean_succ", params = mapOf(
                            "type" to mType,
                            "title" to mTitle,
                            "contentText" to mContentText,
                            "id" to mTaskId
                        )
                    )
                }
            }
        }
    }

    /**
     * The back arrow always uses router, even when the host is a BaseActivity2.
     */
    fun initView() {
        requireView().findViewById<Toolbar>(R.id.top_toolbar).setNavigationOnClickListener {
            router.back()
        }

        when (mPage) {
            PAGE_ACCOUNT -> {
                requireView().findViewById<AppCompatTextView>(R.id.tv_detect_desc)
                    .text = "账号检测中..."
                requireView().findViewById<TextView>(R.id.top_name_toolbar).text = "账号检测"
                requireView().findViewById<LottieAnimationView>(R.id.lottie_account_or_pay)
                    .setAnimation("security_center_account.zip")
                setAnimator(requireView().findViewById<AppCompatTextView>(R.id.tv_detect_desc))
            }

            PAGE_PAY -> {
                requireView().findViewById<AppCompatTextView>(R.id.tv_detect_desc)
                    .text = ("支付环境检测中...")
                requireView().findViewById<LottieAnimationView>(R.id.lottie_account_or_pay)
                    .setAnimation("security_center_pay.zip")
                requireView().findViewById<TextView>(R.id.top_name_toolbar).text = "支付环境"
                setAnimator(requireView().findViewById<AppCompatTextView>(R.id.tv_detect_desc))
            }

            PAGE_SOFT -> {
                requireView().findViewById<AppCompatTextView>(R.id.tv_detect_desc)
                    .text = ("软件检测中...")
                requireView().findViewById<LottieAnimationView>(R.id.lottie_account_or_pay)
                    .setAnimation("security_center_soft.zip")
                requireView().findViewById<TextView>(R.id.top_name_toolbar).text = "软件检测"
                setAnimator(requireView().findViewById<AppCompatTextView>(R.id.tv_detect_desc))
            }

            else -> {
                // For unknown pages, only the title is set; the description text, animation and
                // fade are left as the layout defines them.
                requireView().findViewById<TextView>(R.id.top_name_toolbar).text = "账号检测00"
            }
        }
    }

    /**
     * Fades the alpha from 1 to 0.1 over 1 s with three reversing repeats, so four passes (down,
     * up, down, up) take 4 s and end at full opacity.
     */
    private fun setAnimator(textView: AppCompatTextView) {
        val anim = ObjectAnimator.ofFloat(textView, "alpha", 1f, 0.1f).setDuration(1000)
        anim.interpolator = LinearInterpolator()
        anim.repeatCount = 3
        anim.repeatMode = ValueAnimator.REVERSE
        anim.start()
    }
}
