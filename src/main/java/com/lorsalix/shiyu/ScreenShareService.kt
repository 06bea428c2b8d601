package com.lorsalix.shiyu

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.os.IBinder

/**
 * The voice call's screen capture: a mediaProjection foreground service (Android asks for one before capturing)
 * mirroring the screen into an ImageReader; at most one frame a second goes to [VoiceCallScreenShare.deliver].
 */
class ScreenShareService : Service() {
    private var projection: MediaProjection? = null
    private var display: VirtualDisplay? = null
    private var reader: ImageReader? = null
    private var lastFrameAt = 0L

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        @Suppress("DEPRECATION") val data = intent?.getParcelableExtra<Intent>("data")
        if (data == null || projection != null) return START_NOT_STICKY
        getSystemService(NotificationManager::class.java)!!
            .createNotificationChannel(NotificationChannel(CHANNEL_ID, "屏幕共享", NotificationManager.IMPORTANCE_LOW))
        val notification = Notification.Builder(this, CHANNEL_ID).setSmallIcon(android.R.drawable.ic_menu_camera)
            .setContentTitle("正在共享屏幕").setContentText("通话中的屏幕画面会交给视觉模型").setOngoing(true).build()
        if (Build.VERSION.SDK_INT >= 29) startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        else startForeground(NOTIFICATION_ID, notification)
        val metrics = resources.displayMetrics
        val scale = 720f / maxOf(720, metrics.widthPixels, metrics.heightPixels)
        val width = (metrics.widthPixels * scale).toInt()
        val height = (metrics.heightPixels * scale).toInt()
        val handler = Handler(mainLooper)
        val projection = getSystemService(MediaProjectionManager::class.java)!!.getMediaProjection(intent.getIntExtra("code", 0), data)
            ?: return START_NOT_STICKY.also { stopSelf() }
        this.projection = projection
        projection.registerCallback(object : MediaProjection.Callback() {
            override fun onStop() = stopSelf()
        }, handler)
        val reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2).also { reader = it }
        reader.setOnImageAvailableListener({ source ->
            val image = source.acquireLatestImage() ?: return@setOnImageAvailableListener
            try {
                val now = System.currentTimeMillis()
                if (now - lastFrameAt < 1000) return@setOnImageAvailableListener
                lastFrameAt = now
                val plane = image.planes[0]
                val rows = Bitmap.createBitmap(plane.rowStride / plane.pixelStride, height, Bitmap.Config.ARGB_8888)
                rows.copyPixelsFromBuffer(plane.buffer)
                VoiceCallScreenShare.deliver(Bitmap.createBitmap(rows, 0, 0, width, height))
            } finally {
                image.close()
            }
        }, handler)
        display = projection.createVirtualDisplay(
            "shiyu_screen_share", width, height, metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.surface, null, handler
        )
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        display?.release()
        reader?.close()
        projection?.stop()
        VoiceCallScreenShare.clear()
        super.onDestroy()
    }

    companion object {
        private const val CHANNEL_ID = "screen_share"
        private const val NOTIFICATION_ID = 5710

        /** Starts sharing with the capture permission the user gave ([code] and [data] of its result). */
        fun start(context: Context, code: Int, data: Intent) {
            context.startForegroundService(Intent(context, ScreenShareService::class.java).putExtra("code", code).putExtra("data", data))
        }
    }
}
