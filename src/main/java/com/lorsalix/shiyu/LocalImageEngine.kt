package com.lorsalix.shiyu

import com.jaldaren.library.platform.StableDiffusionBridge

// The on-device image engine (stable-diffusion in llama_jni); it shares LocalInferenceLock with LocalLlamaEngine.
object LocalImageEngine {
    private val lock = LocalInferenceLock.LOCK
    private var loaded = false

    @JvmStatic
    fun release() = synchronized(lock) {
        if (loaded) runCatching { StableDiffusionBridge.INSTANCE.release() }
        loaded = false
    }
}
