/*
 * Builds the per-conversation rules page as a sequence of lazy-list items in three sections: world
 * book, regex rules and preset. Each item lambda receives the caller's MutableState holders and
 * reads or writes them directly, so state is shared across items rather than copied. Edits shown
 * here write the value and then set the matching override flag to true. The world book section
 * shows either one card per parsed entry or a raw multi-line text editor.
 */
package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Implements Function1 over LazyListScope so an instance can be passed wherever a LazyColumn
 * content lambda is expected. It keeps no state of its own; every mutable value belongs to the
 * caller.
 */
internal class ComposeActivityChatContentPageClosure(
    private val visualEntries: List<ComposeActivity.WorldBookEntryView>?,
    private val activity: ComposeActivity,
    private val worldBookOverride: MutableState<Boolean>,
    private val chat: MainActivity.Chat,
    private val card: MainActivity.Card,
    private val worldBook: MutableState<String>,
    private val worldBookImporter: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val importingWorldBook: MutableState<Boolean>,
    private val showWorldBookRaw: MutableState<Boolean>,
    private val regexRulesOverride: MutableState<Boolean>,
    private val regexRules: MutableState<String?>,
    private val presetOverride: MutableState<Boolean>,
    private val preset: MutableState<String?>,
    private val presetImporter: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val importingPreset: MutableState<Boolean>
) : Function1<LazyListScope, kotlin.Unit> {
    /**
     * Items appear in the order they are added here, so moving a call reorders the page.
     */
    override fun invoke(detailScaffold: LazyListScope) {
        detailScaffold.item(content = ComposeActivityChatContentPageClosure1x1(activity))
        detailScaffold.item(content = ComposeActivityChatContentPageClosure1x2(activity))
        detailScaffold.item(content = ComposeActivityChatContentPageClosure1x3(activity, worldBookOverride, chat, card, worldBook))
        detailScaffold.item(content = ComposeActivityChatContentPageClosure1x4(worldBookImporter, importingWorldBook, card, worldBook, worldBookOverride))
        // Card mode needs both a non-null entry list and the raw toggle switched off. A null list
        // always falls through to the raw text editor, whatever the toggle says.
        if (visualEntries != null && !showWorldBookRaw.value) {
            detailScaffold.item(content = ComposeActivityChatContentPageClosure1x5(visualEntries, showWorldBookRaw, activity, worldBook, worldBookOverride))
            // An empty list still renders the header item and adds this placeholder; itemsIndexed
            // then adds nothing.
            if (visualEntries.isEmpty()) {
                detailScaffold.item(content = ComposeActivityChatContentPageClosure1x6(activity))
            }
            // Item keys come from ComposeActivityChatContentPageClosure1x7. In Compose, such keys
            // let each card's remembered state follow its entry when the list changes.
            detailScaffold.itemsIndexed(
                visualEntries,
                key = ComposeActivityChatContentPageClosure1x7
            ) { _, currentEntry ->
                activity.WorldBookEntryCard(
                    entry = currentEntry,
                    onEdit = ComposeActivityChatContentPageClosure1x8x1(activity, worldBook, worldBookOverride),
                    onDelete = {
                        activity.askDanger(
                            title = "删除世界书条目",
                            text = "删除后需要保存内容规则才会写入对话。",
                            confirmText = "确认删除"
                        ) {
                            // This runs only inside the confirmation callback.
                            // removeWorldBookEntry returns a whole new world book string, which
                            // replaces the old one before the override flag is set.
                            val oldJson = worldBook.value
                            worldBook.value = activity.removeWorldBookEntry(oldJson, currentEntry)
                            worldBookOverride.value = true
                        }
                    }
                )
            }
        } else {
            detailScaffold.item {
                val worldBookText = worldBook.value
                // The callback is remembered against the two state holders, so the same lambda is
                // reused across recompositions unless either holder changes. Every keystroke
                // writes the full text and marks the override.
                OutlinedTextField(
                    value = worldBookText,
                    onValueChange = remember(worldBook, worldBookOverride) {
                        { text: String ->
                            worldBook.value = text
                            worldBookOverride.value = true
                        }
                    },
                    label = { Text("当前对话世界书", color = MaterialTheme.colorScheme.primary) },
                    modifier = Modifier.fillMaxWidth().heightIn(min = 120.dp, max = 220.dp),
                    minLines = 5,
                    maxLines = 10,
                    shape = RoundedCornerShape(14.dp)
                )
            }
            // In raw mode this extra item also receives showWorldBookRaw, so it can change which
            // branch renders.
            detailScaffold.item(content = ComposeActivityChatContentPageClosure1x10(worldBook, worldBookOverride, showWorldBookRaw, activity))
        }
        // The regex section begins here and follows the same pattern as the world book section:
        // header, override item, then editor items sharing regexRules and regexRulesOverride.
        detailScaffold.item(content = ComposeActivityChatContentPageClosure1x11(activity))
        detailScaffold.item(content = ComposeActivityChatContentPageClosure1x12(activity, regexRulesOverride, chat, card, regexRules))
        detailScaffold.item(content = ComposeActivityChatContentPageClosure1x13(regexRules, regexRulesOverride))
        detailScaffold.item(content = ComposeActivityChatContentPageClosure1x14(card, regexRules, regexRulesOverride))
        detailScaffold.item(content = ComposeActivityChatContentPageClosure1x15(activity))
        detailScaffold.item(content = ComposeActivityChatContentPageClosure1x16(activity, presetOverride, chat, card, preset))
        detailScaffold.item(content = ComposeActivityChatContentPageClosure1x17(preset, presetOverride))
        // This preset item is the only one here that receives the world book and regex state
        // holders as well as the preset ones.
        detailScaffold.item(content = ComposeActivityChatContentPageClosure1x18(presetImporter, importingPreset, chat, activity, worldBookOverride, worldBook, regexRulesOverride, regexRules, presetOverride, preset))
    }
}
