/*
 * Toggles a quick token in the chat input text when it is tapped.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure9x1x1x1x2x2x1(
    private val selected: Boolean,
    private val token: String,
    private val activity: ComposeActivity,
    private val textState: MutableState<String>
) : () -> Unit {
    // Toggles the token in the input text: removes it when selected, otherwise appends it.
    override fun invoke() {
        ComposeActivity.writeChatText(textState, if (selected) {
            // Every occurrence of the token is removed, runs of spaces are collapsed and leading
            // space is trimmed. For example, "tok hi tok" becomes " hi " and then "hi ".
            ComposeActivity.readChatText(textState)
                .replace(token, "")
                .replace(" {2,}".toRegex(), " ")
                .trimStart()
        } else {
            // Blank text becomes "tok ", and "hi" becomes "hi tok ".
            if (ComposeActivity.readChatText(textState).isBlank()) "$token " else "${ComposeActivity.readChatText(textState)} $token "
        })
        // This is bumped after either branch.
        activity.uiRevision++
    }
}
