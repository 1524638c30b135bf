/*
 * Shows a non-cancelable dialog that lists the permissions still missing and, outside
 * single-button mode, a consent sentence with tappable user-agreement and privacy-policy links.
 * Callers set the public flags and callbacks on the instance before it is shown, because
 * onViewCreated reads them once to choose texts, row visibility and whether the disagree button
 * appears. The agree, disagree and close controls each call closeCallback and may write the
 * isShowedUserAgreement preference through getSp. While Constants.DYNC_REVIEW_STATE is set, some
 * of them send the user to the home screen instead of dismissing.
 */
package component

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.zm.common.Kue
import com.zm.libSettings.R

import configs.Constants
import configs.getSp

import timber.log.Timber

class PermissionDialog : DialogFragment() {
    /**
     * A true *Granted flag hides its permission row. Location starts true, so its row stays hidden
     * unless a caller sets it false.
     */
    var storageGranted = false
    var deviceGranted = false
    var locationGranted = true
    private val TAG = "PermissionDialog"
    /**
     * Each callback defaults to an empty lambda, so an unset callback does nothing when it is
     * invoked.
     */
    var userAgreementCallback: () -> Unit = {

    }
    var privacyPolicyCallback: () -> Unit = {

    }
    var openPermissionCallback: () -> Unit = {

    }
    /**
     * Invoked on every agree, disagree and close-icon tap, and on a root-view tap outside review
     * state.
     */
    var closeCallback: () -> Unit = {

    }
    /**
     * When true, the consent sentence is hidden and the agree button gets the acknowledgement
     * label.
     */
    var singleButtonMode = false

    companion object {
        /**
         * No arguments bundle is used. All configuration lives in plain properties, which must be
         * assigned on the returned instance before showing it.
         */
        fun newInstance(): PermissionDialog {
            return PermissionDialog()
        }
    }

    /**
     * Reveals tv_disagree and relabels the agree button. In review state it also makes the close
     * icon leave to the home screen.
     */
    var showDisagreeButton = false
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here, before the dialog is created, for the no-background style to
        // apply.
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_permission, container, false)
    }


    override fun onStart() {

        super.onStart()
    }

    override fun onStop() {
        super.onStop()

    }


    @SuppressLint("WrongConstant")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.tag(TAG).d("onViewCreated");
        // Together with isCancelable = false, neither outside touches nor back dismiss the dialog,
        // so only the click handlers below close it.
        dialog?.setCanceledOnTouchOutside(false)
        view?.setOnClickListener {
            if (!Constants.DYNC_REVIEW_STATE) {
                closeCallback()
                dismissAllowingStateLoss()
            }
        }


        isCancelable = false

        requireView().findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.run_tip2)
        if (singleButtonMode) {
            requireView().findViewById<TextView>(R.id.tv_content).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_agree).text = "知道了"
        } else {
            requireView().findViewById<TextView>(R.id.tv_agree).text = "立即开启"
            requireView().findViewById<TextView>(R.id.tv_content).visibility = View.VISIBLE
            // The consent sentence is appended in five pieces so that each link span covers
            // exactly its own bracketed title.
            val agreement = SpannableString("请您在使用前仔细阅读")
            val userAgreement = SpannableString("《用户协议》")
            userAgreement.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (userAgreementCallback != {}) {
                        userAgreementCallback()
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    context?.let {
                        // context is null once the fragment is detached. The span then keeps the
                        // default link colour.
                        ds.color = it.resources.getColor(R.color.color_015AFF)
                    }

                }
            }, 0, userAgreement.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val privacyPolicy = SpannableString("《隐私政策》")
            privacyPolicy.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (privacyPolicyCallback != {}) {
                        privacyPolicyCallback()
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    context?.let {
                        ds.color = it.resources.getColor(R.color.color_015AFF)
                    }
                }
            }, 0, privacyPolicy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val end = SpannableString("。开始使用代表您已阅读并同意。")
            // append adds to whatever text tv_content already holds from the layout.
            requireView().findViewById<TextView>(R.id.tv_content).apply {
                append(agreement)
            }
            requireView().findViewById<TextView>(R.id.tv_content).apply {
                append(userAgreement)
            }
            requireView().findViewById<TextView>(R.id.tv_content).apply {
                append("及")
            }
            requireView().findViewById<TextView>(R.id.tv_content).apply {
                append(privacyPolicy)
            }
            requireView().findViewById<TextView>(R.id.tv_content).apply {
                append(end)
            }
            // Without LinkMovementMethod, taps on the ClickableSpans would not reach their
            // onClick.
            requireView().findViewById<TextView>(R.id.tv_content).movementMethod = LinkMovementMethod.getInstance()
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_permission_storage).visibility = if (storageGranted) View.GONE else View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rl_permission_device).visibility = if (deviceGranted) View.GONE else View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rl_permission_location).visibility = if (locationGranted) View.GONE else View.VISIBLE
        // This block runs after the single-button branch; without the disagree button it keeps
        // the single-button text.
        if (showDisagreeButton){
            requireView().findViewById<TextView>(R.id.tv_agree).text = "同意"
            requireView().findViewById<TextView>(R.id.tv_disagree).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_agree).text = if (singleButtonMode) "知道了" else "立即开启"
            requireView().findViewById<TextView>(R.id.tv_disagree).visibility = View.GONE
        }
        // Agree runs openPermissionCallback first, then marks the agreement as shown, notifies
        // closeCallback and dismisses. It does this regardless of review state.
        requireView().findViewById<TextView>(R.id.tv_agree).setOnClickListener {

            if (openPermissionCallback != {}) {
                openPermissionCallback()
            }
            val editor = getSp(Kue.kue).edit()
            editor.putBoolean("isShowedUserAgreement", true)
            editor.apply()
            closeCallback()
            dismissAllowingStateLoss()

        }

        requireView().findViewById<TextView>(R.id.tv_disagree).setOnClickListener {
//如果动态审核中
            if (Constants.DYNC_REVIEW_STATE) {
                val editor = getSp(Kue.kue).edit()
                editor.putBoolean("isShowedUserAgreement", false)
                editor.apply()
                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_HOME)
                startActivity(intent)
            } else {

                // Outside review state, disagreeing still records the agreement as shown and
                // simply closes the dialog.
                val editor = getSp(Kue.kue).edit()
                editor.putBoolean("isShowedUserAgreement", true)
                editor.apply()
                dismissAllowingStateLoss()
            }
            // closeCallback runs after either branch, including after the home-screen intent has
            // been started.
            closeCallback()

        }



        requireView().findViewById<ImageView>(R.id.img_close).setOnClickListener {
            // closeCallback fires before the branch, so it runs even when the dialog is not
            // dismissed.
            closeCallback()
            if (Constants.DYNC_REVIEW_STATE){
                // This mirrors the disagree button's review-state path only when that button is
                // visible. Otherwise the icon just dismisses.
                if (showDisagreeButton){
                    val editor = getSp(Kue.kue).edit()
                    editor.putBoolean("isShowedUserAgreement", false)
                    editor.apply()
                    val intent = Intent(Intent.ACTION_MAIN)
                    intent.addCategory(Intent.CATEGORY_HOME)
                    startActivity(intent)
                }else{
                    dismissAllowingStateLoss()
                }

            }else{
                dismissAllowingStateLoss()
            }

        }
    }


    /**
     * This override, like onStart, onStop and dismissAllowingStateLoss, only delegates to the
     * superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
