/*
 * Renders a full-width button that, once a GitHub link has been entered, runs
 * McpGitHubImporter.discover on activity.pool and posts the result back through activity.main. The
 * githubBusy, githubStatus and githubCandidates states are reset before the work starts. They are
 * set again in the posted callback, so the button stays disabled with a spinner until a success or
 * a failure arrives.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CloudDownload
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityMcpToolsPageClosure1x6(private val githubBusy: MutableState<Boolean>, private val activity: ComposeActivity, private val githubUrl: MutableState<String>, private val githubStatus: MutableState<String>, private val githubCandidates: MutableState<List<McpGitHubImporter.Candidate>>): @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Button(
            onClick = {
                                if (githubUrl.value.isBlank()) {
                                    activity.toast("请粘贴 GitHub 项目链接")
                                } else {
                                    // Clearing the status and candidates first means a failed run
                                    // leaves no list from an earlier link on screen.
                                    githubBusy.value = true
                                    githubStatus.value = ""
                                    githubCandidates.value = emptyList()
                                    activity.pool.execute {
                                        // The link is trimmed before discovery, and runCatching
                                        // turns any thrown exception into the onFailure branch
                                        // instead of letting it escape the pool task.
                                        runCatching { McpGitHubImporter.discover(githubUrl.value.trim()) }
                                            .onSuccess { list ->
                                                activity.main.post {
                                                    // State writes go through activity.main rather than
                                                    // the pool thread, and busy is cleared on both
                                                    // branches so the button enables again.
                                                    githubBusy.value = false
                                                    githubCandidates.value = list
                                                    // The status reports the candidate count, so three
                                                    // discovered candidates give a status containing 3.
                                                    githubStatus.value = "发现 ${list.size} 个可导入服务"
                                                }
                                            }.onFailure { e ->
                                                DiagnosticLog.record(activity, "mcp_github", "error", "${e.javaClass.simpleName}: ${e.message.orEmpty()}")
                                                activity.main.post {
                                                    githubBusy.value = false
                                                    githubStatus.value = ""
                                                    // The exception's message is shown when it is
                                                    // non-null, and otherwise MainActivity.friendlyError
                                                    // supplies the text.
                                                    activity.toast("GitHub 导入失败：${e.message ?: MainActivity.friendlyError(e)}")
                                                }
                                            }
                                    }
                                }
            },
            modifier = Modifier.fillMaxWidth().height(48.dp),
            enabled = !githubBusy.value
        ) {
            // While busy, an 18 dp spinner replaces the download icon and the label switches to
            // the loading text.
            if (githubBusy.value) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp) else Icon(Icons.Outlined.CloudDownload, null)
            Spacer(Modifier.width(7.dp)); Text(if (githubBusy.value) "正在读取 GitHub 配置" else "读取项目 MCP 配置", softWrap = false, maxLines = 1)
        }
    }
    
}
