package com.lorsalix.shiyu

import android.content.Context
import android.graphics.Bitmap
import com.jaldaren.library.platform.StableDiffusionBridge
import java.io.File

// The on-device image engine (stable-diffusion in llama_jni); it shares LocalInferenceLock with LocalLlamaEngine.
object LocalImageEngine {
    private val lock = LocalInferenceLock.LOCK
    private var loaded = false
    private var loadedPath = ""

    /** NPU generation needs a vendor backend that this build of llama_jni does not ship: CPU only. */
    @JvmStatic
    fun npuSupported(context: Context): Boolean = false

    /** Generates a [width] x [height] image with the model at [modelPath]; a random seed when [seed] < 0. */
    @JvmStatic
    fun generate(modelPath: String, prompt: String, negative: String, width: Int, height: Int, steps: Int, cfg: Float, seed: Long): Bitmap = synchronized(lock) {
        val model = File(modelPath)
        require(model.isFile && model.length() > 0L) { "本地生图模型文件不存在" }
        require(prompt.isNotBlank()) { "提示词不能为空" }
        val safeWidth = (width.coerceIn(128, 1024) / 64) * 64
        val safeHeight = (height.coerceIn(128, 1024) / 64) * 64
        LocalLlamaEngine.release()
        if (!loaded || loadedPath != model.absolutePath) {
            if (loaded) StableDiffusionBridge.INSTANCE.release()
            loaded = StableDiffusionBridge.INSTANCE.initModel(model.absolutePath, Runtime.getRuntime().availableProcessors().coerceIn(1, 8))
            check(loaded) { "本地生图模型加载失败，可能是模型格式不兼容或设备内存不足" }
            loadedPath = model.absolutePath
        }
        val rgb = StableDiffusionBridge.INSTANCE.txt2img(
            prompt, negative, safeWidth, safeHeight, steps.coerceIn(1, 50), cfg.coerceIn(1f, 20f),
            if (seed < 0) (Math.random() * Int.MAX_VALUE).toLong() else seed
        ) ?: error("本地生图失败")
        check(rgb.size >= safeWidth * safeHeight * 3) { "本地生图返回的数据不完整" }
        val pixels = IntArray(safeWidth * safeHeight) { i ->
            val o = i * 3
            (0xFF shl 24) or ((rgb[o].toInt() and 0xFF) shl 16) or ((rgb[o + 1].toInt() and 0xFF) shl 8) or (rgb[o + 2].toInt() and 0xFF)
        }
        Bitmap.createBitmap(pixels, safeWidth, safeHeight, Bitmap.Config.ARGB_8888)
    }

    @JvmStatic
    fun release() = synchronized(lock) {
        if (loaded) runCatching { StableDiffusionBridge.INSTANCE.release() }
        loaded = false
        loadedPath = ""
    }
}
