/*
 * Builds a lazy-list item holding a full-width button that fetches model ids from the current
 * provider. A tap sets the shared loading flag, which disables the button and swaps its icon and
 * label, then runs the request on activity.pool. Results and failures are posted back through
 * activity.main, where the model list is replaced or the error is recorded, and loading is cleared
 * on both paths.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

internal fun ComposeActivityChatModelPageClosure1x7(
    loading: MutableState<Boolean>,
    activity: ComposeActivity,
    models: MutableState<List<String>>
): @Composable (LazyItemScope) -> Unit = { item: LazyItemScope ->
        val enabled = !loading.value
        val modifier = Modifier.fillMaxWidth().height(46.dp)
        Button(
            onClick = {
                loading.value = true
                activity.pool.execute {
                    // Network failures, bad HTTP statuses and JSON parse errors all land in the
                    // catch below, so the loading flag is reset on failure as well.
                    try {
                        val connection = URL(activity.modelsEndpoint()).openConnection() as HttpURLConnection
                        connection.connectTimeout = 15000
                        connection.readTimeout = 30000
                        connection.setRequestProperty("Authorization", "Bearer ${activity.key()}")
                        val code = connection.responseCode
                        // Statuses of 300 and above are read from errorStream, so the server's
                        // error text can go into the exception message.
                        val body = MainActivity.read(if (code >= 300) connection.errorStream else connection.inputStream)
                        // For example, a 401 becomes an IOException holding the status and body,
                        // which the catch block records and shows.
                        if (code !in 200..299) throw IOException("HTTP $code\uFF1A$body")
                        // Collect the non-blank "id" of every entry in "data"
                        val data = JSONObject(body).optJSONArray("data") ?: JSONArray()
                        val items = mutableListOf<String>()
                        for (index in 0 until data.length()) {
                            val entry = data.optJSONObject(index)
                            // Non-object entries and missing or blank ids are skipped, so ids
                            // ["b", "", "a"] collect as [b, a].
                            entry?.optString("id")?.takeIf(String::isNotBlank)?.let(items::add)
                        }
                        items.sort()
                        // State is only changed inside posts to the main thread, not on the pool
                        // thread.
                        activity.main.post {
                            activity.clearApiError()
                            // Sorting first and then dropping duplicates gives an ordered list
                            // with no repeats, so [b, a, b] becomes [a, b].
                            models.value = items.distinct()
                            loading.value = false
                            if (items.isEmpty()) activity.toast("\u4f9b\u5e94\u5546\u6ca1\u6709\u8fd4\u56de\u53ef\u7528\u6a21\u578b")
                        }
                    } catch (error: Exception) {
                        activity.main.post {
                            activity.recordApiError(error)
                            loading.value = false
                            activity.toast("\u6a21\u578b\u83b7\u53d6\u5931\u8d25\uff1a${MainActivity.friendlyError(error)}")
                        }
                    }
                }
            },
            modifier = modifier,
            enabled = enabled
        ) {
            // The button content reads loading.value, so it recomposes between the spinner and the
            // refresh icon as a fetch starts and ends.
            if (loading.value) {
                CircularProgressIndicator(
                    modifier = Modifier.size(19.dp),
                    strokeWidth = 2.dp
                )
            } else {
                Icon(
                    imageVector = Icons.Outlined.Refresh,
                    contentDescription = null
                )
            }
            Spacer(Modifier.width(8.dp))
            Text(
                text = if (loading.value) "\u6b63\u5728\u83b7\u53d6\u6a21\u578b" else "\u83b7\u53d6\u5f53\u524d\u4f9b\u5e94\u5546\u6a21\u578b",
                softWrap = false,
                maxLines = 1
            )
        }
}
