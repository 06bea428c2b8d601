package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

/** Save button of the embedding settings. */
internal class ComposeActivityEmbeddingLibraryPageClosure1x7x1x2(
    private val activity: ComposeActivity,
    private val topK: MutableState<String>,
    private val minScore: MutableState<String>,
    private val embeddingModel: MutableState<String>,
    private val enabled: MutableState<Boolean>,
    private val endpoint: MutableState<String>,
    private val embeddingKey: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        if (saveEmbeddingSettings(activity, topK, minScore, embeddingModel, enabled, endpoint, embeddingKey)) activity.toast("嵌入设置已保存")
    }
}

/** Saves the embedding settings; false (with a toast) when a number is invalid. */
internal fun saveEmbeddingSettings(
    activity: ComposeActivity, topK: MutableState<String>, minScore: MutableState<String>, embeddingModel: MutableState<String>,
    enabled: MutableState<Boolean>, endpoint: MutableState<String>, embeddingKey: MutableState<String>
): Boolean {
    val k = topK.value.trim().toIntOrNull()
    val score = minScore.value.trim().toFloatOrNull()
    if (k == null || score == null) {
        activity.toast("请输入有效数字")
        return false
    }
    activity.prefs.edit().putBoolean("embedding_enabled", enabled.value).putString("embedding_endpoint", endpoint.value.trim())
        .putString("embedding_model", embeddingModel.value.trim()).putInt("embedding_top_k", k.coerceIn(1, 20))
        .putFloat("embedding_min_score", score.coerceIn(0f, 1f)).apply()
    runCatching { activity.secure.putNamed("embedding_key", embeddingKey.value.trim()) }
    activity.uiRevision++
    return true
}
