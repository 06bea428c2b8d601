/*
 * Builds the lazy-list content of the world activity page: a header item, then either the
 * running-session view when a session is active or the picker, then up to six history rows. The
 * picker lays activities out in a grid and adds a duration control and a start button. It runs as
 * a function object invoked with a LazyListScope, and all its inputs are captured at construction.
 * The mutable states chosen, duration, sessionRaw and now are shared with the child item builders,
 * so their edits are read when the start button is pressed. Starting serializes a JSON session
 * into sessionRaw and into the activity's preferences under "world_activity_session".
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.min

internal class ComposeActivityWorldActivityPageClosure2(
    private val active: Boolean,
    private val activities: List<Triple<String, String, ImageVector>>,
    private val history: JSONArray,
    private val activity: ComposeActivity,
    private val selectedIds: Set<String>,
    private val progress: Float,
    private val session: JSONObject,
    private val remaining: Long,
    private val generating: MutableState<Boolean>,
    private val sessionRaw: MutableState<String>,
    private val chosen: MutableState<String>,
    private val duration: MutableIntState,
    private val selectedRoles: List<MainActivity.Card>,
    private val now: MutableLongState,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.item(content = { ComposeActivityWorldActivityPageClosure2x1(activity, selectedIds)(this) })
        // While a session is running, only the progress item is added; the picker, duration
        // control and start button are skipped.
        if (active) {
            scope.item(content = ComposeActivityWorldActivityPageClosure2x2(progress, session, remaining, activity, generating, sessionRaw))
        } else {
            scope.item(content = ComposeActivityWorldActivityPageClosure2x3(activity))
            scope.item(content = ComposeActivityWorldActivityPageClosure2x4(activity))
            // chunked(2) puts two activities in each row item; five activities give rows of 2, 2
            // and 1.
            activities.chunked(2).forEach { row ->
                scope.item { ComposeActivityWorldActivityPageClosure2x5x1(row, chosen) }
            }
            scope.item { ComposeActivityWorldActivityPageClosure2x6(activity) }
            scope.item { ComposeActivityWorldActivityPageClosure2x7(duration) }
            scope.item {
                Button(
                    onClick = {
                        if (selectedRoles.isEmpty()) {
                            activity.toast("至少选择一位同行角色")
                        } else {
                            // Looks up the activity whose first element equals chosen.value; first
                            // throws if none matches, so chosen must hold one of the ids.
                            val found = activities.first { it.first == chosen.value }
                            val startedAt = System.currentTimeMillis()
                            // endAt is startedAt plus the duration in minutes as milliseconds, so
                            // 30 minutes adds 1,800,000 ms; the 60_000L literal keeps the product
                            // in Long.
                            val nextSession = JSONObject()
                                .put("kind", found.first)
                                .put("title", found.second)
                                .put("duration", duration.intValue)
                                .put("startedAt", startedAt)
                                .put("endAt", startedAt + duration.intValue * 60_000L)
                                .put("roleIds", JSONArray(selectedRoles.map { it.id }))

                            // Persist the running session so it survives restarts
                            sessionRaw.value = nextSession.toString()
                            // apply writes asynchronously, while sessionRaw already holds the new
                            // value in memory.
                            activity.prefs.edit().putString("world_activity_session", sessionRaw.value).apply()

                            // Sets the shared now clock to the same instant the session records as
                            // startedAt.
                            now.longValue = startedAt
                            activity.uiRevision++

                            activity.toast("已开始一起${found.second}")
                        }
                    },
                    modifier = Modifier.fillMaxWidth().height(50.dp),
                ) {
                    ComposableSingletonsComposeActivityKtClosure366.content(this)
                }
            }
        }
        // The history section is added in both branches, but only when history has at least one
        // entry.
        if (history.length() > 0) {
            scope.item { activity.SectionTitle("最近共同经历") }
            // Adds at most six rows with indices from 0; a history of ten yields six rows, and one
            // of three yields three.
            scope.items(min(history.length(), 6)) { index ->
                ComposeActivityWorldActivityPageClosure2x10(history, index)
            }
        }
    }
}
