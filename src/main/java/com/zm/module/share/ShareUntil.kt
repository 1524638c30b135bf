/*
 * Sends content from the app to the WeChat and QQ clients through their SDKs: text, bitmaps, web
 * pages, emoji, and local or downloaded images, plus launching a WeChat mini program. Remote
 * images are fetched with Glide's blocking submit().get(), so those steps run on a background
 * coroutine or the AsyncTask thread pool. The SDK calls and Toasts in the coroutine paths are
 * posted to the main thread. QQ shares go through the lazily created tencent instance and report
 * to qqShareListener. WeChat sends either build and register a fresh IWXAPI or reuse the cached
 * wxApi from getOrCreateWxApi, and each request gets a transaction tag from buildTransaction.
 */
package com.zm.module.share

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.net.Uri
import android.content.ComponentName
import android.content.Intent
import android.util.Log
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tencent.connect.share.QQShare
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.yl.lib.privacy_replace.PrivacyFile
import com.zm.common.BaseActivity
import com.zm.common.BaseApplication
import com.zm.common.router.KueRouter

import java.io.ByteArrayOutputStream
import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ShareUntil {
    const val QQ_APP_ID = "YOUR_QQ_APP_ID"     //替换为你的appid
    public val wechatPackage = "com.tencent.mm"

    /**
     * Cached WeChat API handle, filled on the first getOrCreateWxApi call and reused by the emoji
     * and mini program sends; the text, bitmap and web page sends create their own instance
     * instead.
     */
    public var wxApi: IWXAPI? = null

    /**
     * QQ qqShareListener
     */
    val qqShareListener = object : IUiListener {
        // Each callback only shows a short Toast on KueRouter.context; shareImageToQQ posts its
        // onError call to Dispatchers.Main because a Toast needs a thread with a Looper.
        override fun onComplete(p0: Any?) {
            Toast.makeText(KueRouter.context, "分享成功", Toast.LENGTH_SHORT).show()
        }

        override fun onError(p0: UiError?) {
            Toast.makeText(KueRouter.context, "分享错误", Toast.LENGTH_SHORT).show()
        }

        override fun onCancel() {
            Toast.makeText(KueRouter.context, "分享取消", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Runs on the caller's thread and puts the empty default summary and image straight into the
     * bundle; if tencent is null, the safe call skips the share.
     */
    fun shareWebpageToQQ(url: String, title: String, summary: String = "", img: String = "") {

        var params = Bundle();
        params.putString(
            QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, img);
        tencent?.shareToQQ(BaseActivity.activity, params, qqShareListener)
    }

    /**
     * Created on first access, from whichever thread touches it first, with the application
     * context; every QQ share in this object uses this one instance.
     */
    val tencent by lazy {
        //参数1： AppId
        Tencent.createInstance(QQ_APP_ID, BaseApplication.app)

    }

    /**
     * Chains a blocking download, a save under the public Pictures folder and a local-path QQ
     * share, all started from a GlobalScope coroutine on the default background dispatcher.
     */
    fun shareImageToQQ(url: String) {
        GlobalScope.launch {
            // saveDownloadedPicture blocks on Glide, so it runs inside the background coroutine; a
            // failed download or save is told as a share error.
            try {
                shareLocalImageToQQ(saveDownloadedPicture(url))
            } catch (e: Exception) {
                GlobalScope.launch(Dispatchers.Main) { qqShareListener.onError(null) }
            }
        }
    }

    /**
     * The tencent check runs on a background coroutine, so it can trigger the lazy creation off
     * the main thread; the bundle is built and shareToQQ is called on the main thread, with
     * localUrl passed as the local image path.
     */
    fun shareLocalImageToQQ(localUrl: String) {
        GlobalScope.launch {

            if (tencent != null) {
                GlobalScope.launch(Dispatchers.Main) {
                    val params = Bundle()
                    //本地文件路径
                    params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE)
                    params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, localUrl)
                    tencent?.shareToQQ(
                        BaseActivity.activity,
                        params,
                        qqShareListener
                    )
                }
            }
        }

    }


    /**
     * Sends plain text to a WeChat chat, with the same text copied into the message description; a
     * new IWXAPI is created and registered on every call.
     */
    fun shareTextToWx(text: String) {

        // 初始化一个 WXTextObject 对象
        val textObj = WXTextObject()
        textObj.text = text
        // 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
        val msg = WXMediaMessage()
        msg.mediaObject = textObj
        msg.description = text

        // 构造一个 Req
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("text") // transaction 字段用于唯一标识一个请求
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession

        // 调用 api 接口发送数据到微信
        val wxApi = WXAPIFactory.createWXAPI(BaseApplication.app, "", true)
        wxApi.registerApp("")
        wxApi.sendReq(req)
    }

    /**
     * Sends the bitmap as an image message with a scaled thumbnail; the scaled copy is recycled by
     * bitmapToJpegBytes once it has been encoded.
     */
    fun shareBitmapToWx(bmp: Bitmap) {
        val wxImgObj = WXImageObject(bmp)
        val wxMediaMsg = WXMediaMessage()
        wxMediaMsg.mediaObject = wxImgObj
        // 设置缩略图
        val scaleBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_HEIGHT, true)
        wxMediaMsg.thumbData = bitmapToJpegBytes(scaleBmp)
        // 构造一个Req
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("img")
        req.message = wxMediaMsg
        req.scene = SendMessageToWX.Req.WXSceneSession   //聊天界面
        // 调用api接口，发送数据到微信
        val api = WXAPIFactory.createWXAPI(BaseApplication.app, "", true)
        api.registerApp("")
        api.sendReq(req)
    }

    /**
     * 分享网页
     */
    fun shareWebpageToWx(url: String, title: String, summary: String = "", img: String = "") {

        // The thumbnail download inside ShareWebpageTask blocks, so the whole request is built and
        // sent on the AsyncTask pool instead of on the caller's thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(ShareWebpageTask(url, title, summary, img))
    }


    /**
     * Runnable that holds the share arguments; run builds the web page message, may attach a
     * thumbnail, and sends it to a WeChat chat through a freshly registered IWXAPI.
     */
    private class ShareWebpageTask(
        private val url: String,
        private val title: String,
        private val summary: String,
        private val img: String
    ) : Runnable {


        override fun run() {
            //创建分享的对象
            val wxWebPage = WXWebpageObject()
            wxWebPage.webpageUrl = url
            val message = WXMediaMessage(wxWebPage)
            message.title = title
            message.description = summary

            // With no image URL, a failed download or bytes that are no image, the message is
            // sent without thumbData.
            if (img.isNotEmpty()) {

                val thumb = downloadThumbBytes(img)
                if (thumb != null) {
                    // decodeByteArray returns null for bytes it cannot decode, and the let below
                    // then leaves thumbData unset.
                    val bmp = BitmapFactory.decodeByteArray(thumb, 0, thumb.size)

                    //压缩图片
                    message.thumbData = bmp?.let { ImageCompressor.compressToSize(it, 32768) }

                }
            }

            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("webpage")
            req.message = message
            req.scene = SendMessageToWX.Req.WXSceneSession

            val api = WXAPIFactory.createWXAPI(BaseApplication.app, "", true)

            api.registerApp("")
            api.sendReq(req)

        }
    }


    /**
     * Encodes bmp as PNG into memory for the emoji thumbnail; unlike bitmapToJpegBytes, it leaves
     * the bitmap unrecycled.
     */
    private fun compressToPng(bmp: Bitmap): ByteArray {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 30, output)
        val byteArray = output.toByteArray()
        output.close()
        return byteArray
    }


    /**
     * Fetches url through Glide as a file, with a 100 by 100 override in the options, and returns
     * the file's bytes. Any failure, including an interrupted wait, yields null. The call blocks,
     * so the callers here run it on background threads.
     */
    private fun downloadThumbBytes(url: String): ByteArray? {
        val requestOptions = RequestOptions()
            .override(THUMB_SIZE, THUMB_SIZE)

        var thumbBytes: ByteArray? = null
        try {
            val file = Glide.with(BaseActivity.activity)
                .asFile().apply(requestOptions)
                .load(url)
                .submit()
                .get()

            thumbBytes = file.readBytes()

        } catch (e: Throwable) {
            return null
        }

        return thumbBytes
    }

    /**
     * Fetches picUrl twice: once as a 100 by 100 bitmap for the PNG thumbnail and once as raw
     * bytes for emojiData.
     */
    fun shareEmojiToWx(picUrl: String, bmp: Bitmap) {

        GlobalScope.launch {

            val emoji = WXEmojiObject()

            // 用WXEmojiObject对象初始化一个WXMediaMessage对象
            val msg = WXMediaMessage()
            msg.mediaObject = emoji

            val requestOptions = RequestOptions()
                .override(THUMB_SIZE, THUMB_SIZE)
            // A picture that cannot be fetched ends the share here.
            val thumbBmp = try {
                Glide.with(BaseActivity.activity)
                    .asBitmap().apply(requestOptions)
                    .load(picUrl)
                    .submit()
                    .get()
            } catch (e: Exception) {
                return@launch
            }

            msg.thumbData = compressToPng(thumbBmp)

            // If this second download fails, emojiData stays null and the message is still sent.
            emoji.emojiData = downloadThumbBytes(picUrl)


            Log.d("Download", msg.thumbData.size.toString())


            // The send is posted to the main thread and goes through the cached wxApi from
            // getOrCreateWxApi.
            GlobalScope.launch(Dispatchers.Main) {
                // 构造一个Req

                val req = SendMessageToWX.Req()
                req.transaction = buildTransaction("emoji")
                req.message = msg
                // 调用api接口，发送数据到微信
                getOrCreateWxApi()!!.sendReq(req)
            }

        }


    }

    fun getOrCreateWxApi(): IWXAPI? {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(BaseApplication.app, "", true)
        }

        return wxApi;
    }

    /**
     * 分享本地图片到微信
     * 需要提供一个本地文件的路径
     */
    fun shareLocalImageToWx(localUrl: String) {
        // The outer background coroutine only posts the work on to the main thread, where the
        // intent is built and the chooser is started.
        GlobalScope.launch {
            GlobalScope.launch(Dispatchers.Main) {

                val intent = Intent()
                // The intent names WeChat's image share activity directly, through wechatPackage
                // and the class name.
                val comp = ComponentName(
                    wechatPackage,
                    "com.tencent.mm.ui.tools.ShareImgUI"
                )
                intent.component = comp
                intent.action = Intent.ACTION_SEND
                intent.type = "image/*"

                var uri: Uri? = null


                val imageUris = ArrayList<Uri?>()

                try {
                    val file = PrivacyFile(localUrl)
                    // 对于不同版本的系统
                    if ((KueRouter.context?.applicationInfo?.targetSdkVersion!! >= Build.VERSION_CODES.N) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        val curUri = MediaStore.Images.Media.insertImage(
                            KueRouter.context?.contentResolver,
                            localUrl,
                            "share",
                            null
                        )
                        // insertImage returns null when the insert fails; Uri.parse then throws,
                        // which also ends in the catch.
                        uri = Uri.parse(curUri)
                    } else {
                        uri = Uri.fromFile(file)
                    }
                    imageUris.add(uri)

                } catch (e: Exception) {
                    // No image to share: told as a share error, and no chooser is shown.
                    Toast.makeText(KueRouter.context, "分享错误", Toast.LENGTH_SHORT).show()
                    return@launch
                }

                intent.putExtra(Intent.EXTRA_STREAM, uri)

                // Needed because startActivity is called on KueRouter.context, which is not known
                // to be an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                KueRouter.context?.startActivity(Intent.createChooser(intent, "Share"))
            }
        }
    }



    
    /**
     * Appends the current millisecond count to type, so type "img" at 12345 ms gives "img12345",
     * and a null type gives just "12345"; two calls in the same millisecond with the same type get
     * equal tags.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    /**
     * Encodes at JPEG quality 100 and then recycles the bitmap it was given, so the caller must
     * not draw or reuse it afterwards.
     */
    fun bitmapToJpegBytes(bitmap: Bitmap): ByteArray {
        //创建baos，用于存放压缩了的图片
        val baos = ByteArrayOutputStream()
        //将Bitmap压缩为jpeg的数据，质量为100%（不压缩），并存入baos中
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        //回收bitmap
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }

        return baos.toByteArray()
    }

    /**
     * Width of WeChat image thumbnails and the square size requested from Glide; THUMB_HEIGHT is
     * used only as the scaled height in shareBitmapToWx.
     */
    const val THUMB_SIZE = 100
    const val THUMB_HEIGHT = 177

    /**
     * Blocks until Glide delivers the file, with a 60000 ms network timeout, and throws on
     * failure, so it must be called off the main thread.
     */
    fun downloadImageFile(url: String): File {
        val requestOptions = RequestOptions().timeout(60000)
        return Glide.with(BaseActivity.activity)
            .asFile().apply(requestOptions)
            .load(url)
            .submit()
            .get()
    }

    /**
     * Copies the file Glide downloaded into a "doutu_share_img" folder under the public Pictures
     * directory and returns the new absolute path. The name is the millisecond count with .gif
     * only when url ends in ".gif", so "a/b.gif" gives "12345.gif" and "a/b.png" gives
     * "12345.jpg". Exceptions from the download or the file calls propagate to the catch in
     * shareImageToQQ.
     */
    private fun saveDownloadedPicture(url: String): String {

        val image = Glide.with(BaseActivity.activity)
            .asFile()
            .load(url)
            .submit()
            .get()

        val folder =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absoluteFile

        val saveFolder = PrivacyFile(folder, "doutu_share_img")

        if (!saveFolder.exists()) {
            saveFolder.mkdirs()
        }

        var saveName = "${System.currentTimeMillis()}.jpg"
        if (url.endsWith(".gif")) {
            saveName = "${System.currentTimeMillis()}.gif"
        }

        val file = PrivacyFile(saveFolder, saveName)
        file.createNewFile()

        // Passing true for overwrite lets the copy replace the empty file that createNewFile just
        // made.
        image.copyTo(file, true)

        return file.absolutePath
    }

    /**
     * Opens the release build of the mini program, named by appId as userName, at path, through
     * the cached wxApi; the safe call skips the send if that handle is null.
     */
    fun launchMiniProgram(appId: String, path: String) {

        val req = WXLaunchMiniProgram.Req()
        req.userName = appId // 填小程序原始id
        req.path = path                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页

        //可选打开 开发版，体验版和正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        getOrCreateWxApi()?.sendReq(req)
    }


}
