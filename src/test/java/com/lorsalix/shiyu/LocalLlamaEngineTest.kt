package com.lorsalix.shiyu

import android.os.Build
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox of the other tests that load the native stand-in (a JNI library loads in one class loader only)
class LocalLlamaEngineTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun loadedModelAnswersThroughTheNativeLibrary() {
        ReflectionHelpers.setStaticField(Build::class.java, "SUPPORTED_ABIS", arrayOf("arm64-v8a"))
        val model = folder.newFile("qwen.gguf").apply { writeText("GGUF") }
        val reply = LocalLlamaEngine.complete(model.path, "你是林", "你好", 4096, 4, 0.5f, 9999)
        assertEquals("[qwen.gguf t=0.50 max=2048] 你是林 -> 你好", reply)
        assertThrows(IllegalArgumentException::class.java) {
            LocalLlamaEngine.complete(folder.root.resolve("missing.gguf").path, "", "你好", 4096, 4, 0.5f, 64)
        }
        LocalLlamaEngine.release()
    }
}
