/*
 * Cleanup result for a disposable effect: when the effect leaves composition or restarts, dispose
 * unregisters receiver from activity.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

class ComposeActivityQqBotPageInvokeInlinedOnDisposeClosure1x1(
    private val scope: DisposableEffectScope,
    private val activity: ComposeActivity,
    private val receiver: ComposeActivityQqBotPageReceiverClosure1x1
) : DisposableEffectResult {
    override fun dispose() {
        // runCatching swallows any exception, such as the one thrown when the receiver is not
        // registered.
        runCatching {
            activity.unregisterReceiver(
                receiver
            )
        }
    }
}
