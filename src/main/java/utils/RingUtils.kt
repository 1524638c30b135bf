/*
 * Plays and stops a single ringtone through one shared MediaPlayer field. playRing first releases
 * any earlier player. Then, if the "ring_open" preference is on (true when unset), it plays the
 * bundled asset once on the ring stream, preparing synchronously. stopRingtone and releasePlayer
 * both stop, reset, release and null the player, and they swallow any failure.
 */
package utils

import android.media.AudioManager
import android.media.MediaPlayer
import com.zm.common.BaseApplication
import com.zm.common.Kue
import configs.getSp
import timber.log.Timber

object RingUtils {

    private val TAG = "RingUtils"
    var mediaPlayer: MediaPlayer? = null

    fun stopRingtone() {
        try {
            // If this check throws, the catch below swallows it and the player is left untouched.
            RingGuard.check()

            if (null != mediaPlayer) {
                if (mediaPlayer?.isPlaying == true) {
                    mediaPlayer?.stop()
                }
                mediaPlayer?.stop()
                mediaPlayer?.reset()
                mediaPlayer?.release()
                mediaPlayer = null
            }
        } catch (e: Throwable) {
            // failures while stopping are ignored
        }
    }

    fun playRing() {
        try {
            releasePlayer()
            if (Kue.kue.getSp().getBoolean("ring_open", true)) { //铃声开关
                mediaPlayer = MediaPlayer().apply {
                    val assetFileDescriptor = BaseApplication.app.assets.openFd("Psychonauts.mp3")
                    setDataSource(
                            assetFileDescriptor.fileDescriptor,
                            assetFileDescriptor.startOffset,
                            assetFileDescriptor.length
                    )
                    assetFileDescriptor.close()
                    setAudioStreamType(AudioManager.STREAM_RING)
                    isLooping = false
                }

                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // a completion listener.
                mediaPlayer!!.setOnErrorListener { mp, what, extra ->
                    Timber.tag("MediaError").d("what = $what mp = $mp extra = $extra")
                    true
                }
                // prepare() blocks until the asset is ready, and start() is only valid after it.
                mediaPlayer!!.prepare()
                mediaPlayer!!.start()
            }
        } catch (e: Throwable) {
            Timber.tag(TAG).d(e)
        }
    }

    fun releasePlayer() {
        try {
            if (mediaPlayer?.isPlaying == true) {
                mediaPlayer?.stop()
            }
            // If any of these calls throws, the later steps are skipped and mediaPlayer keeps its
            // reference.
            mediaPlayer?.stop()
            mediaPlayer?.reset()
            mediaPlayer?.release()
            mediaPlayer = null
        } catch (e: Throwable) {
            // failures while releasing are ignored
        }
    }
}
