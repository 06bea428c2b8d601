/*
 * Renders a full-width button that fetches the model ids from the models endpoint into models. A
 * click checks the API key, sets loading, and runs the HTTP request on the activity's pool. The
 * background job parses the JSON and posts either the list or an error report back through
 * activity.main, clearing loading in both cases. While loading is true, the button shows a spinner
 * and a busy label in place of the refresh icon.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

internal class ComposeActivityModelPageClosure1x2(
    private val activity: ComposeActivity,
    private val loading: MutableState<Boolean>,
    private val models: MutableState<List<String>>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        Button(
            onClick = { fetch() },
            modifier = Modifier.fillMaxWidth().height(48.dp)
        ) { ButtonContent() }
    }

    @Composable
    private fun RowScope.ButtonContent() {
        if (loading.value) {
            CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
        } else {
            Icon(Icons.Outlined.Refresh, null)
        }
        Spacer(Modifier.width(8.dp))
        Text(if (loading.value) "正在获取…" else "自动获取模型列表")
    }

    // Loads the model ids from the models endpoint in the background and publishes them sorted.
    private fun fetch() {
        val key = activity.key()
        // An empty key stops here before any network work, so loading stays false.
        if (key.isEmpty()) return activity.toast("请先设置 API Key")
        loading.value = true
        activity.pool.execute {
            try {
                val conn = (URL(activity.modelsEndpoint()).openConnection() as HttpURLConnection).apply {
                    connectTimeout = 15_000
                    readTimeout = 30_000
                    setRequestProperty("Authorization", "Bearer ${activity.key()}")
                }
                val code = conn.responseCode
                // Codes below 300 read the normal body; any other code reads the error stream so
                // its text can go into the exception message.
                val text = MainActivity.read(if (code < 300) conn.inputStream else conn.errorStream)
                if (code !in 200..299) throw IOException("HTTP $code：$text")
                val data = JSONObject(text).optJSONArray("data") ?: JSONArray()
                val list = mutableListOf<String>()
                // Entries that are not objects, or have no or a blank id, are skipped; for example
                // data [{id:"b"},{id:""},{id:"a"}] gives [b, a], which the sort below turns into
                // [a, b].
                for (i in 0 until data.length()) data.optJSONObject(i)?.optString("id")?.takeIf { it.isNotBlank() }?.let(list::add)
                list.sort()
                // Both states are written inside the posted runnable on the main handler, not from
                // the pool thread.
                activity.main.post { models.value = list; loading.value = false }
            } catch (error: Exception) {
                // Any failure, including the HTTP error thrown above or a JSON parse error, lands
                // here, clears loading and is reported through recordApiError and a toast.
                activity.main.post { loading.value = false; activity.recordApiError(error); activity.toast("获取失败：${MainActivity.friendlyError(error)}") }
            }
        }
    }
}
