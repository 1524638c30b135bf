/*
 * Turns package-removed and package-added broadcasts into a dialog from SuspendDialogManager that
 * closes itself after three seconds. Removals also post the package name on the
 * "uninstall_package_name" event bus channel. onReceive chooses type 1 for a removal and 0 for an
 * addition, then handlePackageChange strips the "package:" prefix from the intent data before
 * showing the dialog.
 */
package receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import app.MyApplication
import app.activity.SuspendDialogManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.common.utils.LogUtils

class UninstallReceiver: BroadcastReceiver(){
    companion object{
        const val TAG = "DialogViewManager"
    }
    /**
     * A null context skips handling entirely, while null intent data becomes an empty string that
     * handlePackageChange later drops.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        // An update removes the old version with EXTRA_REPLACING before adding the new one.
        if (Intent.ACTION_PACKAGE_REMOVED == intent?.action && intent?.getBooleanExtra(Intent.EXTRA_REPLACING, false) != true){//添加卸载监听
            LogUtils.tag(TAG).d(  "检测到卸载app...")
            //app被卸载
            context?.let { handlePackageChange(it,1,intent?.data?.toString() ?: "") }

        }else if(Intent.ACTION_PACKAGE_ADDED == intent?.action){
            LogUtils.tag(TAG).d(  "检测到安装app...")
            //app被安装
            context?.let { handlePackageChange(it,0,intent?.data?.toString() ?: "") }
        }
    }

    /**
     * 处理到app卸载或者app安装事件
     * @packageName app包名
     * @type 0:安装；1：卸载
     */
    private fun handlePackageChange(context: Context,type: Int ,packageName : String){
        // When MyApplication.initImtAndBhProSdk() returns true the event is ignored: no dialog is
        // shown and nothing is posted.
        if(MyApplication.initImtAndBhProSdk()) {
            return
        }

        var pkName = packageName
        // Intent data arrives as a URI such as "package:com.example.app", and the substring after
        // the prefix gives "com.example.app".
        if (pkName.startsWith("package:")){
            pkName = pkName.substring(pkName.indexOf("package:") + "package:".length)
        }
        LogUtils.tag(TAG).d(  "检测到的app包名为："+pkName)
        if (pkName.isNullOrEmpty()){
            return
        }
        SuspendDialogManager.getInstance(context).show(type, pkName, "0", "MB")
        // Handler() uses the looper of the thread running onReceive, and the dismiss runs 3000 ms
        // later whatever the dialog is doing.
        Handler().postDelayed(object : Runnable{
            override fun run() {
                LogUtils.tag(TAG).d(  "去展示安装包弹框")
                SuspendDialogManager.getInstance(context).dismiss()
            }
        }, 3000)

        // Only removals reach listeners of "uninstall_package_name"; installs get the dialog
        // alone.
        if (type==1){//删除弹框检测

            LiveEventBus.get("uninstall_package_name", String::class.java).post(pkName)
        }
    }
}
