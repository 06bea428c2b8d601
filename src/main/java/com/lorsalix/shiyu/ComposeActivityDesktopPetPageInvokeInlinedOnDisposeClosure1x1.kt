/*
 * Holds the dispose action for a DisposableEffect, which unregisters the desktop-pet broadcast
 * receiver from the activity when the effect is disposed.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

class ComposeActivityDesktopPetPageInvokeInlinedOnDisposeClosure1x1(
    private val scope: DisposableEffectScope,
    private val activity: ComposeActivity,
    private val receiver: ComposeActivityDesktopPetPageReceiverClosure1x1
) : DisposableEffectResult {
  override fun dispose() {
    // runCatching swallows any exception, such as unregistering a receiver that is not registered.
    kotlin.runCatching {
      activity.unregisterReceiver(receiver)
    }
  }
}
