/*
 * Disposal result that unregisters the given broadcast receiver from the activity when dispose is
 * called. The DisposableEffectScope argument is not stored or read.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

class ComposeActivityWeixinLinkPageInvokeInlinedOnDisposeClosure3x1(
    disposableEffectScope: DisposableEffectScope,
    private val activity: ComposeActivity,
    private val receiver: ComposeActivityWeixinLinkPageReceiverClosure3x1
) : DisposableEffectResult {
    override fun dispose() {
        // runCatching absorbs the exception unregisterReceiver throws for a receiver that is not
        // registered, so dispose does not throw.
        runCatching {
            activity.unregisterReceiver(receiver)
        }
    }
}
