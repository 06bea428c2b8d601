package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/** Rebuild button: saves the settings, clears the library and indexes every chat again, the count growing chat by chat. */
internal class ComposeActivityEmbeddingLibraryPageClosure1x10x1(
    private val activity: ComposeActivity,
    private val topK: MutableState<String>,
    private val minScore: MutableState<String>,
    private val embeddingModel: MutableState<String>,
    private val enabled: MutableState<Boolean>,
    private val endpoint: MutableState<String>,
    private val embeddingKey: MutableState<String>,
    private val running: MutableState<Boolean>,
    private val itemScope: LazyItemScope,
    private val localRevision: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        if (embeddingModel.value.isBlank()) return activity.toast("请先填写嵌入模型")
        if (!saveEmbeddingSettings(activity, topK, minScore, embeddingModel, enabled, endpoint, embeddingKey)) return
        running.value = true
        val chats = activity.chats.map { it to ArrayList(it.messages) }
        activity.pool.execute {
            runCatching {
                activity.db.clearRealtimeLibrary()
                chats.forEach { (chat, messages) ->
                    activity.indexRealtime(chat, messages)
                    activity.main.post { localRevision.intValue++ }
                }
            }.onSuccess {
                activity.prefs.edit().remove("embedding_last_error").apply()
                activity.main.post {
                    running.value = false
                    localRevision.intValue++
                    activity.toast("实时库已重建 · ${activity.db.realtimeCount("")} 条语义片段")
                }
            }.onFailure { e ->
                activity.prefs.edit().putString("embedding_last_error", MainActivity.friendlyError(e)).apply()
                activity.main.post {
                    running.value = false
                    localRevision.intValue++
                    activity.recordApiError(e)
                    activity.toast("重建失败：" + MainActivity.friendlyError(e))
                }
            }
        }
    }
}
