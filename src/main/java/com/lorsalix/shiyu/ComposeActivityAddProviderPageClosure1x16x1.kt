/*
 * Handles the connection-test click: it checks the form, runs the test on activity.pool and sends
 * the outcome back through shared state.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.MutableState

internal class ComposeActivityAddProviderPageClosure1x16x1(private val activity: ComposeActivity, private val url: MutableState<String>, private val selectedModel: MutableState<String>, private val providerKey: MutableState<String>, private val testing: MutableState<Boolean>, private val testResult: MutableState<String>, item: LazyItemScope, private val testContent: MutableState<String>) : () -> Unit {
    override fun invoke() {
        // A missing url or model always stops here. A missing key stops here only when
        // activity.isLocalProviderEndpoint rejects the url.
        if (url.value.isBlank() || selectedModel.value.isBlank()
            || (!activity.isLocalProviderEndpoint(url.value) && providerKey.value.isBlank())
        ) {
            activity.toast("请先完整填写地址、模型和所需密钥")

        } else {
            // Setting testing and clearing the old result before the task starts keeps a stale
            // message from showing during the test.
            testing.value = true
            testResult.value = ""
            activity.pool.execute {
                // The state values are read when the pool task runs, not at click time, and
                // runCatching routes any thrown error to onFailure.
                runCatching { activity.testProviderConnection(url.value, providerKey.value, selectedModel.value, testContent.value) }
                    .onSuccess {
                        // Both branches post to main so that state writes happen there, and
                        // testing is reset in either case.
                        activity.main.post {
                            testing.value = false
                            testResult.value = it
                            activity.clearApiError()
                        }
                    }.onFailure {
                        activity.main.post {
                            testing.value = false
                            activity.recordApiError(it)
                            testResult.value = "失败：" + MainActivity.friendlyError(it)
                        }
                    }
            }
        }
    }
}
