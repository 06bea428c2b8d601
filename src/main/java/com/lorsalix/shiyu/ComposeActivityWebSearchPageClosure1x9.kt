/*
 * Builds a lazy list item holding two equal-width buttons: one tests the web search connection and
 * the other saves and leaves the page. Each button first calls webSearchPersist, and a false
 * result stops that action. The test runs searchWeb on activity.pool and posts its outcome back
 * through activity.main. The shared testing flag disables both buttons and shows a spinner until
 * that posted callback clears it.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.NetworkCheck
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal fun ComposeActivityWebSearchPageClosure1x9(
    testing: MutableState<Boolean>,
    provider: MutableState<String>,
    endpoint: MutableState<String>,
    searchKey: MutableState<String>,
    activity: ComposeActivity,
    enabled: MutableState<Boolean>,
    auto: MutableState<Boolean>,
    maxResults: MutableFloatState
): @Composable LazyItemScope.() -> Unit = {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Testing is allowed only when no test is running and the provider is "bing", or
                // the endpoint and key are both non-blank. For example, provider "bing" with an
                // empty endpoint can still be tested.
                OutlinedButton(
                    onClick = {
                        if (!webSearchPersist(activity, enabled, provider, endpoint, searchKey, auto, maxResults, showToast = false)) return@OutlinedButton
                        testing.value = true
                        activity.pool.execute {
                            // runCatching routes any exception from searchWeb to onFailure, so
                            // each path still posts a reset of testing.
                            runCatching {
                                // The search result is discarded, and finishing without an
                                // exception counts as success.
                                activity.searchWeb("今天有什么值得关注的科技新闻")
                            }.onSuccess {
                                // The state change and toast are posted to the main handler
                                // because this code runs on a pool thread.
                                activity.main.post {
                                    testing.value = false
                                    activity.toast("搜索连接成功")
                                }
                            }.onFailure { e ->
                                activity.main.post {
                                    testing.value = false
                                    // The raw error is recorded before the toast shows the
                                    // friendlyError text for the same exception.
                                    activity.recordApiError(e)
                                    activity.toast("搜索失败：${MainActivity.friendlyError(e)}")
                                }
                            }
                        }
                    },
                    modifier = Modifier.weight(1f).height(48.dp),
                    enabled = !testing.value &&
                        (provider.value == "bing" ||
                            (endpoint.value.isNotBlank() && searchKey.value.isNotBlank()))
                ) {
                    // An 18dp spinner replaces the icon while testing is true, so the button keeps
                    // its layout.
                    if (testing.value) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                    else Icon(Icons.Outlined.NetworkCheck, contentDescription = null)
                    Spacer(Modifier.width(6.dp))
                    Text("测试搜索", maxLines = 1)
                }
                // Saving is disabled during a test, so the settings cannot be persisted again
                // while a test query is running.
                Button(
                    onClick = {
                        if (webSearchPersist(activity, enabled, provider, endpoint, searchKey, auto, maxResults)) {
                            // Navigation happens only after a successful persist. Unlike the test
                            // button, this call does not pass showToast = false.
                            activity.setComposePage(activity.webSearchBackPage)
                        }
                    },
                    modifier = Modifier.weight(1f).height(48.dp),
                    enabled = !testing.value
                ) { Text("保存") }
            }

}
