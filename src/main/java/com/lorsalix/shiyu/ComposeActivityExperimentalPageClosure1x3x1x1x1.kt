/*
 * Handles a toggle of the crash-protection switch: it copies the new value into the UI state,
 * passes it to CrashProtection.setEnabled, increments the activity's uiRevision and shows a
 * matching toast.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityExperimentalPageClosure1x3x1x1x1(private val activity: ComposeActivity, private val crashProtection: MutableState<Boolean>) : Function1<Boolean, Unit> {
    override fun invoke(enabled: Boolean) {
        crashProtection.value = enabled
        CrashProtection.setEnabled(activity, enabled)
        activity.uiRevision = activity.uiRevision + 1
        activity.toast(if (enabled) "闪退保护已开启" else "闪退保护已关闭")
    }
}
