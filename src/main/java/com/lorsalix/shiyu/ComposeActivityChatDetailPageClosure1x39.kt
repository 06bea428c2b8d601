/*
 * Supplies a lazy-list item with a full-width, 46 dp tall button for saving the chat's frontend
 * settings.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Each composition builds a new ComposeActivityChatDetailPageClosure1x39x1 as the click handler
 * and passes it the chat, the activity and the three MutableState holders.
 */
internal fun ComposeActivityChatDetailPageClosure1x39(
    chat: MainActivity.Chat,
    activity: ComposeActivity,
    tavernFrontendDelegate: MutableState<Boolean>,
    richContentDelegate: MutableState<Boolean>,
    customCssDelegate: MutableState<String>,
): @Composable LazyItemScope.() -> Unit = {
    Button(onClick = ComposeActivityChatDetailPageClosure1x39x1(chat, activity, tavernFrontendDelegate, richContentDelegate, customCssDelegate), modifier = Modifier.fillMaxWidth().height(46.dp), content = { androidx.compose.material3.Text("保存前端设置") })
}
