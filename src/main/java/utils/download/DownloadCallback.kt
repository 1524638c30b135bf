package utils.download

/**
 * Desc:apk下载进度监听
 */
interface DownloadCallback {
    /**
     * 开始下载
     */
    abstract fun onDownloadStart()
    /**
     * 下载成功
     */
    abstract fun onDownloadSuccess()
    /**
     * 下载失败返回onRetryFail
     * @param errorCode
     * @param retryCount
     * @param errorMessage
     */
    abstract fun onRetryFail(errorCode:Int = 500,retryCount:Int = 0,errorMessage:String = "DownloadFail")
    /**
     * 下载失败
     * @param errorCode
     * @param errorMessage
     */
    abstract fun onDownloadFail(errorCode:Int = 404,errorMessage:String = "DownloadFail")
    /**
     * 下载取消
     */
    abstract fun onDownloadCancel()
}
