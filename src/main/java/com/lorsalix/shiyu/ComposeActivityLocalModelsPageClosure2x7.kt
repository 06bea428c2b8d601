/*
 * Returns a lazy-list item holding one full-width button. On click it rounds the three slider
 * values down to their step size and clamps them to range. It writes them to activity.prefs in one
 * editor and commits with apply(), then calls LocalLlamaEngine.release() and shows a toast.
 * Example: a context of 1000 becomes 1000 / 512 * 512 = 512, and 9000 becomes 8704, which is then
 * clamped to 8192.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 保存并释放模型的按钮
 */
internal fun ComposeActivityLocalModelsPageClosure2x7(
    activity: ComposeActivity,
    localContext: MutableFloatState,
    localThreads: MutableFloatState,
    localMaxTokens: MutableFloatState,
): @Composable LazyItemScope.() -> Unit = {
    Button(
        onClick = {
            activity.prefs.edit()
                .putInt("local_llm_context", localContext.floatValue.toInt().let { (it / 512 * 512).coerceIn(512, 8192) })
                .putInt("local_llm_threads", localThreads.floatValue.toInt().coerceIn(1, 8))
                .putInt("local_llm_max_tokens", localMaxTokens.floatValue.toInt().let { (it / 128 * 128).coerceIn(128, 1024) })
                .apply()
            LocalLlamaEngine.release()
            activity.toast("本地推理参数已保存")
        },
        modifier = Modifier.fillMaxWidth().height(46.dp),
        enabled = true,
    ) {
        Text("保存并释放模型")
    }
}
