/*
 * Writes the current time into now once per second while the session object has any keys, so
 * readers of now recompose each second.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import org.json.JSONObject

internal class ComposeActivityWorldActivityPageClosure(
    private val session: JSONObject,
    private val now: MutableLongState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The check runs before each tick. An empty session stops the loop, and one that starts
        // empty never writes.
        while (session.length() > 0) {
            now.longValue = System.currentTimeMillis()
            delay(1000L)
        }
    }
}
