/*
 * Runs text generation through a native llama bridge and keeps one model loaded between calls.
 * complete checks the device and model file, clamps context and thread counts, and releases the
 * image engine. It reloads the native model only when the file path or clamped config changed, or
 * nothing is loaded; otherwise it just pushes new sampling parameters. release shuts the model
 * down and clears the cached state, so the next completion reloads it.
 */
package com.lorsalix.shiyu

import android.os.Build
import com.jaldaren.library.platform.LlamaBridge
import java.io.File

object LocalLlamaEngine {
    /**
     * Both methods synchronize on this lock, so loading, generation and release never overlap
     * here.
     */
    private val lock = LocalInferenceLock.LOCK
    private var loadedPath = ""
    private var loadedConfig = ""
    private var loaded = false

    @JvmStatic
    fun complete(modelPath: String, systemPrompt: String, prompt: String, contextSize: Int, threads: Int, temperature: Float, maxTokens: Int): String = synchronized(lock) {
        require(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { "App 内模型推理需要 Android 8.0 或更高版本" }
        require(Build.SUPPORTED_ABIS.any { it == "arm64-v8a" }) { "App 内模型推理仅支持 64 位 ARM 设备" }
        val model = File(modelPath)
        require(model.isFile && model.length() > 0L) { "本地模型文件不存在" }
        val safeContext = contextSize.coerceIn(512, 8192)
        val safeThreads = threads.coerceIn(1, 8)
        // Example: contextSize 16000 and threads 12 give "8192:8", so requests that differ only
        // before clamping reuse the loaded model.
        val config = "$safeContext:$safeThreads"
        LocalImageEngine.release()
        if (loadedPath != model.absolutePath || loadedConfig != config || !loaded) {
            if (loaded) LlamaBridge.INSTANCE.shutdown()
            LlamaBridge.INSTANCE.nativeUpdateGenerationParams(
                temperature.coerceIn(0f, 2f),
                maxTokens.coerceIn(32, 2048),
                0.9f, 40, 1.1f,
                safeContext,
                safeThreads,
                true,
                false,
                256,
                0
            )
            loaded = LlamaBridge.INSTANCE.initGenerateModel(model.absolutePath)
            // On failure, path and config keep their old values and loaded stays false, so the
            // next call retries the load.
            check(loaded) { "本地模型加载失败，可能是模型格式不兼容或设备内存不足" }
            loadedPath = model.absolutePath
            loadedConfig = config
        } else {
            // Same model and config already loaded: only refresh the sampling parameters
            LlamaBridge.INSTANCE.nativeUpdateGenerationParams(
                temperature.coerceIn(0f, 2f),
                maxTokens.coerceIn(32, 2048),
                0.9f, 40, 1.1f,
                safeContext,
                safeThreads,
                true,
                false,
                256,
                0
            )
        }
        // Blank output throws IllegalStateException instead of returning an empty string.
        LlamaBridge.INSTANCE.generateWithContext(systemPrompt, "", prompt).trim().ifBlank {
            error("本地模型返回了空内容")
        }
    }

    @JvmStatic
    fun release() = synchronized(lock) {
        // runCatching swallows shutdown errors, so the fields below are still reset.
        if (loaded) runCatching { LlamaBridge.INSTANCE.shutdown() }
        loaded = false
        loadedPath = ""
        loadedConfig = ""
    }
}
