/*
 * Click handler that validates the text in newMemory, stores it trimmed under the card's id,
 * clears the field, bumps both revision counters and shows a confirmation toast.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class ComposeActivityMemoryPageClosure1x15x1(
    private val activity: ComposeActivity,
    private val card: MainActivity.Card,
    private val newMemory: MutableState<String>,
    private val revision: MutableIntState
) : () -> Unit {

    override fun invoke() {
        // Whitespace-only input is rejected here, so addMemory never receives an empty trimmed
        // string.
        if (newMemory.value.isBlank()) {
            activity.toast("请输入记忆内容")
            return
        }
        activity.db.addMemory(card.id, newMemory.value.trim())
        newMemory.value = ""
        revision.intValue += 1
        activity.uiRevision += 1
        activity.toast("长期记忆已添加")
    }
}
