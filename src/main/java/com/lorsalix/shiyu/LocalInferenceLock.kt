package com.lorsalix.shiyu

// One native inference at a time: the text and image engines share the llama_jni library and its memory.
object LocalInferenceLock {
    @JvmField
    val LOCK = Any()
}
