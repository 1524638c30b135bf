package com.android.sdk.bkhl.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder
import com.android.sdk.wallpaper.WallpaperHelper

/**
 * The app's live wallpaper: draws the picture WallpaperHelper loaded (a still bitmap, or the
 * first frame of the loaded bytes) scaled to the screen, and redraws when the helper broadcasts
 * WALLPAPER_CHANGED_ACTION.
 */
class CustomWallPaperService : WallpaperService() {

    companion object {
        @JvmField
        var staticImage: Bitmap? = null

        @JvmField
        var gifData: ByteArray? = null

        fun currentBitmap(): Bitmap? {
            staticImage?.let { return it }
            val bytes = gifData ?: return null
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }
    }

    override fun onCreateEngine(): Engine = PictureEngine()

    inner class PictureEngine : Engine() {
        private val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                draw()
            }
        }

        override fun onCreate(surfaceHolder: SurfaceHolder?) {
            super.onCreate(surfaceHolder)
            registerReceiver(receiver, IntentFilter(WallpaperHelper.WALLPAPER_CHANGED_ACTION))
        }

        override fun onDestroy() {
            unregisterReceiver(receiver)
            super.onDestroy()
        }

        override fun onVisibilityChanged(visible: Boolean) {
            if (visible) draw()
        }

        override fun onSurfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
            super.onSurfaceChanged(holder, format, width, height)
            draw()
        }

        fun draw() {
            val holder = surfaceHolder ?: return
            val canvas = holder.lockCanvas() ?: return
            try {
                canvas.drawColor(Color.BLACK)
                currentBitmap()?.let {
                    canvas.drawBitmap(it, null, Rect(0, 0, canvas.width, canvas.height), null)
                }
            } finally {
                holder.unlockCanvasAndPost(canvas)
            }
        }
    }
}
