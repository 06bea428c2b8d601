/*
 * The receiver ignores both the context and the intent, so every delivered broadcast bumps the
 * counter once.
 */
package com.lorsalix.shiyu

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
     * 收到广播时递增 uiRevision，触发界面重组。
     */
    class ComposeActivityDesktopPetPageReceiverClosure1x1 internal constructor(
        private val activity: ComposeActivity
    ) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
                    activity.uiRevision++
    }
  }
