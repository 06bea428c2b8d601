/*
 * Broadcast receiver that increments the shared localRevision counter once per received broadcast.
 * It reads neither the context nor the intent, so every delivered broadcast has the same effect.
 */
package com.lorsalix.shiyu

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableIntState

class ComposeActivityWeixinLinkPageReceiverClosure3x1 internal constructor(
    private val localRevision: MutableIntState
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        localRevision.intValue++
    }
}
