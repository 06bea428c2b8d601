/*
 * Saves an edited image prompt. A blank positive prompt only shows a toast. Otherwise, the JSON
 * from imagePromptJson goes into msg.meta, the message is persisted and uiRevision is incremented,
 * and the editor is closed.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure41x2x1(
    private val activity: ComposeActivity,
    private val msg: MainActivity.Msg,
    private val positive: MutableState<String>,
    private val negative: MutableState<String>,
    private val style: MutableState<String>,
    private val editImagePrompt: MutableState<MainActivity.Msg?>
) : Function0<Unit> {
    override fun invoke() {
        if (positive.value.isBlank()) {
            activity.toast("正向提示词不能为空")
            return
        }
        msg.meta = activity.imagePromptJson(
            positive.value,
            negative.value,
            style.value
        )
        // Clearing failed and errorDetail drops any earlier error state once a new prompt is
        // stored, and this happens before save so the persisted copy is also reset.
        msg.failed = false
        msg.errorDetail = ""
        activity.save()
        activity.uiRevision = activity.uiRevision + 1
        editImagePrompt.value = null
    }
}
