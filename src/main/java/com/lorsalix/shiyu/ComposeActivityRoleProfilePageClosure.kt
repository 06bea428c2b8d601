/*
 * Fills a lazy list with a role's profile page as a fixed sequence of items, each drawn by a
 * numbered closure built from this class's constructor values. The shared mutable error text and
 * busy flag are handed to the closures that need them, so those closures read and write the same
 * state holders. The sessions and the events each produce either a single placeholder item or a
 * capped run of rows.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import org.json.JSONObject

internal class ComposeActivityRoleProfilePageClosure(
    private val sessions: List<MainActivity.Chat>,
    private val events: List<JSONObject>,
    private val activity: ComposeActivity,
    private val card: MainActivity.Card,
    private val profileChatId: String,
    private val llmError: MutableState<String>,
    private val state: ComposeActivity.RoleLlmState,
    private val llmBusy: MutableState<Boolean>,
    private val profileChat: MainActivity.Chat,
) : (LazyListScope) -> Unit {
    /**
     * Items appear in the order they are added here, so moving a call moves that section on the
     * page.
     */
    override fun invoke(scope: LazyListScope) {
            scope.item { ComposeActivityRoleProfilePageClosure1x1(activity, card)(this) }
            // This session-related item is added only when at least one session exists; with no
            // sessions it is skipped, not replaced.
            if (sessions.isNotEmpty()) scope.item {
                ComposeActivityRoleProfilePageClosure1x2(
                    sessions,
                    profileChatId,
                    activity,
                    llmError,
                    card
                )(this)
            }
            scope.item { ComposeActivityRoleProfilePageClosure1x3(activity)(this) }
            scope.item { ComposeActivityRoleProfilePageClosure1x4(activity, card)(this) }
            scope.item { ComposeActivityRoleProfilePageClosure1x5(activity)(this) }
            scope.item {
                ComposeActivityRoleProfilePageClosure1x6(
                    state,
                    activity,
                    card,
                    profileChatId,
                    llmError,
                    llmBusy,
                    profileChat
                )(this)
            }
            scope.item { ComposeActivityRoleProfilePageClosure1x7(activity)(this) }
            scope.item { ComposeActivityRoleProfilePageClosure1x8(state, activity)(this) }
            scope.item { ComposeActivityRoleProfilePageClosure1x9(activity)(this) }
            scope.item { ComposeActivityRoleProfilePageClosure1x10(activity, card)(this) }
            scope.item { ComposeActivityRoleProfilePageClosure1x11(activity)(this) }
            if (sessions.isEmpty()) scope.item { ComposeActivityRoleProfilePageClosure1x12(activity)(this) } else {
                // Up to five most recent sessions
                val recentSessions = sessions.take(5)
                // Arguments are, in order, the row count, a key builder and a content-type builder
                // over the capped list, and then the row content. The keys let Compose keep each
                // row's state when the list changes. A list of three sessions gives three rows,
                // since take(5) never pads.
                scope.items(
                    recentSessions.size,
                    ComposeActivityRoleProfilePageInvokeInlinedItemsDefaultClosure1x2(
                        ComposeActivityRoleProfilePageClosure1x13,
                        recentSessions
                    ),
                    ComposeActivityRoleProfilePageInvokeInlinedItemsDefaultClosure1x3(
                        ComposeActivityRoleProfilePageInvokeInlinedItemsDefaultClosure1x1,
                        recentSessions
                    ),
                    { ComposeActivityRoleProfilePageInvokeInlinedItemsDefaultClosure1x4(recentSessions, activity, card)(this, it) }
                )
            }
            scope.item { ComposeActivityRoleProfilePageClosure1x15(activity)(this) }
            scope.item { ComposeActivityRoleProfilePageClosure1x16(activity)(this) }
            // An empty event list gives one placeholder item instead of rows.
            if (events.isEmpty()) scope.item { ComposeActivityRoleProfilePageClosure1x17(activity)(this) } else {
                // Up to eight most recent interaction log entries
                val recentEvents = events.take(8)
                // Built like the session rows, but the row content receives only the events, not
                // the activity or card; twelve events would give eight rows.
                scope.items(
                    recentEvents.size,
                    ComposeActivityRoleProfilePageInvokeInlinedItemsDefaultClosure1x6(
                        ComposeActivityRoleProfilePageClosure1x18,
                        recentEvents
                    ),
                    ComposeActivityRoleProfilePageInvokeInlinedItemsDefaultClosure1x7(
                        ComposeActivityRoleProfilePageInvokeInlinedItemsDefaultClosure1x5,
                        recentEvents
                    ),
                    { ComposeActivityRoleProfilePageInvokeInlinedItemsDefaultClosure1x8(recentEvents)(this, it) }
                )
            }
    }
}
