package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/** Test button of the embedding settings: saves them and embeds a sample text. */
internal class ComposeActivityEmbeddingLibraryPageClosure1x7x1x1(
    private val activity: ComposeActivity,
    private val topK: MutableState<String>,
    private val minScore: MutableState<String>,
    private val embeddingModel: MutableState<String>,
    private val enabled: MutableState<Boolean>,
    private val endpoint: MutableState<String>,
    private val embeddingKey: MutableState<String>,
    private val running: MutableState<Boolean>,
    private val rowScope: RowScope,
    private val localRevision: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        if (embeddingModel.value.isBlank()) return activity.toast("请先填写嵌入模型")
        if (!saveEmbeddingSettings(activity, topK, minScore, embeddingModel, enabled, endpoint, embeddingKey)) return
        running.value = true
        activity.pool.execute {
            runCatching { activity.embedTexts(listOf("时语嵌入连接测试")).single() }
                .onSuccess { vector ->
                    activity.prefs.edit().remove("embedding_last_error").apply()
                    activity.main.post {
                        running.value = false
                        localRevision.intValue++
                        activity.toast("嵌入接口可用 · ${vector.size} 维")
                    }
                }.onFailure { e ->
                    activity.prefs.edit().putString("embedding_last_error", MainActivity.friendlyError(e)).apply()
                    activity.main.post {
                        running.value = false
                        localRevision.intValue++
                        activity.recordApiError(e)
                        activity.toast("嵌入测试失败：" + MainActivity.friendlyError(e))
                    }
                }
        }
    }
}
