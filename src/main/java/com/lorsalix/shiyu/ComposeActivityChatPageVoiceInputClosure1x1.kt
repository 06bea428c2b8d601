/*
 * Takes the result of the system speech-recognizer activity and merges its top transcript into the
 * shared input text.
 */
package com.lorsalix.shiyu

import android.app.Activity
import android.speech.RecognizerIntent
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState

// 语音输入结果：识别到的文字接进输入框。
internal class ComposeActivityChatPageVoiceInputClosure1x1(
    private val textState: MutableState<String>
) : (ActivityResult) -> Unit {
    override fun invoke(result: ActivityResult) {
        // A cancelled or failed result leaves the text untouched.
        if (result.resultCode != Activity.RESULT_OK) return
        // Returns early when the intent data or results list is missing or the list is empty.
        val recognized = result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            ?.firstOrNull()
            ?: return
        var target = textState
        (if (textState.value.isBlank()) recognized
        else {
            // Non-blank existing text gets one space and the transcript appended, so "hi" plus
            // "there" becomes "hi there". Blank or whitespace-only text is replaced outright.
            textState.value
                .plus(" ")
                .plus(recognized)
        })
                .also { target.value = it }
    }
}
