/*
 * Click handler for choosing NPU. It stores "npu" only when LocalImageEngine.npuSupported reports
 * support for this activity; otherwise it writes "cpu" and shows a toast.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityImageGenerationPageClosure1x17x1x2(val activity: ComposeActivity, val runtimeState: MutableState<String>) : () -> Unit {
    override fun invoke() {
        if (LocalImageEngine.npuSupported(activity)) {
            runtimeState.value = "npu"
        } else {
            // Fall back to CPU when NPU generation is unavailable
            runtimeState.value = "cpu"
            activity.toast("当前设备或安装包不支持 NPU 生图")
        }
    }
}
