/*
 * Fetches the provider's model list when invoked. The inputs are checked on the calling thread,
 * the HTTP request runs on the activity's pool, and the result or error is posted back to the main
 * handler. The url and key states are read on the worker thread, while loading and models are
 * written only inside posted blocks. Loading is raised before the work is queued and lowered on
 * both the success path and the failure path.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

class ComposeActivityAddProviderPageClosure1x12x1(
    private val activity: ComposeActivity,
    private val url: MutableState<String>,
    private val providerKey: MutableState<String>,
    private val loading: MutableState<Boolean>,
    private val models: MutableState<List<String>>
) : () -> Unit {
    override fun invoke() {
        // If either input is blank, the method only shows a toast and returns without touching
        // loading.
        if (url.value.isBlank() || providerKey.value.isBlank()) {
            activity.toast("请先填写 API 地址和 Key")
        } else {
            loading.value = true
            activity.pool.execute {
                try {
                    // Example: X/v1/chat/completions/ loses the trailing slash and then the
                    // suffix, giving X/v1, so the request goes to X/v1/models.
                    val base = url.value.trim().trimEnd('/').removeSuffix("/chat/completions")
                    val connection = URL("$base/models").openConnection() as HttpURLConnection
                    connection.connectTimeout = 15000
                    connection.readTimeout = 30000
                    if (providerKey.value.isNotBlank()) {
                        connection.setRequestProperty("Authorization", "Bearer ${providerKey.value.trim()}")
                    }
                    val responseCode = connection.responseCode
                    val text = MainActivity.read(if (responseCode < 300) connection.inputStream else connection.errorStream)
                    if (responseCode !in 200..299) {
                        throw IOException("HTTP $responseCode：$text")
                    }
                    val data = JSONObject(text).optJSONArray("data") ?: JSONArray()
                    val list = ArrayList<String>()
                    for (index in 0 until data.length()) {
                        // Non-object entries and missing or blank ids are dropped, so
                        // [{"id":"b"},{"id":""},3,{"id":"a"}] gives a, b after sorting.
                        val item = data.optJSONObject(index)
                        var id = item?.optString("id")
                        if (id != null) {
                            if (id.isBlank()) {
                                id = null
                            }
                            if (id != null) {
                                list.add(id)
                            }
                        }
                    }
                    list.sort()
                    activity.main.post {
                        models.value = list
                        loading.value = false
                    }
                } catch (e: Exception) {
                    // Any failure, including a non-2xx status, clears loading and reports the
                    // error, and models keeps its previous value.
                    activity.main.post {
                        loading.value = false
                        activity.recordApiError(e)
                        activity.toast("模型获取失败：${MainActivity.friendlyError(e)}")
                    }
                }
            }
        }
    }
}
