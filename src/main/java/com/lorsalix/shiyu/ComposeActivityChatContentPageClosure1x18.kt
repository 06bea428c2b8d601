/*
 * Builds a lazy-list item holding a row of two equal-width buttons: one starts a preset import,
 * the other saves this page's content-rule overrides to the chat. The import button gets its click
 * handler from a separate factory, passed the launcher and the importingPreset flag. The save
 * button copies each override switch and its edited value onto the chat before calling
 * activity.save(). It then raises uiRevision, shows a toast and returns to the chat detail page.
 */
package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FileOpen
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal fun ComposeActivityChatContentPageClosure1x18(
    presetImporter: ManagedActivityResultLauncher<Array<String>, Uri?>,
    importingPreset: MutableState<Boolean>,
    chat: MainActivity.Chat,
    activity: ComposeActivity,
    worldBookOverride: MutableState<Boolean>,
    worldBook: MutableState<String>,
    regexRulesOverride: MutableState<Boolean>,
    regexRules: MutableState<String?>,
    presetOverride: MutableState<Boolean>,
    preset: MutableState<String?>
): @Composable (LazyItemScope) -> Unit = { item: LazyItemScope ->
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
            modifier = Modifier.fillMaxWidth()
        ) {
            // Both buttons take weight 1f, so they split the width left after the 8 dp spacing
            // evenly. This button's label reads importingPreset on each recomposition, so it shows
            // the in-progress text while that flag is true.
            OutlinedButton(
                onClick = ComposeActivityChatContentPageClosure1x18x1x1(presetImporter, importingPreset),
                modifier = Modifier
                    .weight(1f)
                    .height(46.dp)
            ) {
                Icon(Icons.Outlined.FileOpen, contentDescription = null)
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    text = if (importingPreset.value) "导入中" else "导入预设",
                    softWrap = false,
                    maxLines = 1
                )
            }
            // All chat fields are set before activity.save(), so the save runs on the new values,
            // and composePage is changed last to leave the page. For example, with presetOverride
            // false, chat.preset becomes an empty string and chat.presetOverride false, whatever
            // preset.value holds.
            Button(
                onClick = {
                    // Overrides that are switched off are stored as empty strings
                    chat.worldBook = if (worldBookOverride.value) worldBook.value else ""
                    chat.regexRules = if (regexRulesOverride.value) regexRules.value else ""
                    chat.preset = if (presetOverride.value) preset.value else ""
                    chat.worldBookOverride = worldBookOverride.value
                    chat.regexRulesOverride = regexRulesOverride.value
                    chat.presetOverride = presetOverride.value
                    activity.save()
                    activity.uiRevision = activity.uiRevision + 1
                    activity.toast("内容规则已保存")
                    activity.composePage = Page.CHAT_DETAIL
                },
                modifier = Modifier
                    .weight(1f)
                    .height(46.dp),
                content = { Text("保存") }
            )
        }
}
