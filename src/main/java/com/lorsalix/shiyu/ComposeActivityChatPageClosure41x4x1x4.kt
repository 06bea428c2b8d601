/*
 * Turns the entered image prompts into a rewritten pair through the chat model, as a no-argument
 * click callback. It checks that the positive prompt is not blank and that a provider is active,
 * raises convertingState, and runs the model call on activity.pool. The reply is cut down to its
 * JSON object and parsed into an ImagePromptConfig. The prompt states and convertingState are then
 * updated through activity.main.post on both success and failure.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableState
import org.json.JSONObject

internal class ComposeActivityChatPageClosure41x4x1x4(
    private val activity: ComposeActivity,
    private val positiveState: MutableState<String>,
    private val convertingState: MutableState<Boolean>,
    private val styleState: MutableState<String>,
    columnScope: ColumnScope,
    private val card: MainActivity.Card,
    private val negativeState: MutableState<String>,
) : () -> Unit {

    override fun invoke() {
        if (positiveState.value.isBlank()) {
            activity.toast("请先填写正向提示词")
            return
        }
        if (activity.activeProvider() == null) {
            activity.toast("请先配置对话模型供应商")
            return
        }
        // Set before the pool task starts; each result path below clears it, so the flag never
        // stays on after a finished call.
        convertingState.value = true
        val style = styleState.value
        // Any style value other than "english" gets the Chinese-description instruction.
        val instruction = if (style == "english") {
            "将下面的生图提示词优化并转换成英文。正向提示词需包含主体、外观、动作、环境、构图、镜头、光线和风格；负向提示词排除低清、错误肢体、文字水印和冲突元素。"
        } else {
            "将下面的生图提示词优化为自然、具体、连贯的中文画面描述。正向提示词需包含主体、外观、动作、环境、构图、镜头、光线和风格；负向提示词排除低清、错误肢体、文字水印和冲突元素。"
        }
        activity.pool.execute {
            val result = runCatching {
                // The !! turns a null reply into an exception inside runCatching, so it is handled
                // by onFailure.
                val raw = activity.complete(
                    listOf(MainActivity.Msg("user", "$instruction\n只输出 JSON：{\"positive\":\"...\",\"negative\":\"...\"}\n原正向：${positiveState.value}\n原负向：${negativeState.value}")),
                    card,
                )!!
                // Extract the outermost JSON object from the model reply
                val start = raw.indexOf('{')
                val end = raw.lastIndexOf('}')
                // For a reply like `Sure {"positive":"cat","negative":""}`, this keeps the text
                // from the first '{' through the last '}'.
                require(start >= 0 && end > start) { "模型未返回有效 JSON" }
                val json = JSONObject(raw.substring(start, end + 1))
                // A missing or blank field falls back to the current prompt, so the empty negative
                // above keeps the old negative text.
                ComposeActivity.ImagePromptConfig(
                    json.optString("positive").ifBlank { positiveState.value },
                    json.optString("negative").ifBlank { negativeState.value },
                    styleState.value,
                )
            }
            // UI state is written inside activity.main.post rather than directly from the pool
            // task.
            result.onSuccess { config ->
                activity.main.post {
                    positiveState.value = config.positive
                    negativeState.value = config.negative
                    convertingState.value = false
                }
            }
            result.onFailure { error ->
                activity.main.post {
                    convertingState.value = false
                    activity.toast("提示词转换失败：${MainActivity.friendlyError(error)}")
                }
            }
        }
    }
}
