/*
 * Builds the role's session list page: a full-width, 48 dp button that starts a new chat for the
 * card, followed by either an empty-state notice or one row per session. Each row opens its own
 * session when tapped.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.History
import androidx.compose.material3.Button
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityRoleSessionsPageClosure(
    private val sessions: List<MainActivity.Chat>,
    private val activity: ComposeActivity,
    private val card: MainActivity.Card,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
            // The new-session button is always the first item and is shown even when there are no
            // sessions.
            scope.item {
                Button(
                    { activity.newChat(card) },
                    Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    content = { androidx.compose.material3.Text("开始新会话") }
                )
            }
            // Rows are keyed by session id, so ids must be unique within the list, because Compose
            // rejects duplicate keys. Each row's click handler captures its own session and passes
            // it to activity.chat.
            if (sessions.isEmpty()) scope.item { activity.EmptyState(Icons.Outlined.History, "还没有历史会话", "新的故事会出现在这里") } else
                scope.items(
                    sessions,
                    key = { it.id }) { session ->
                    activity.RoleSessionRow(
                        session,
                        card
                    ) { activity.chat(session) }
                }
    }
}
