/*
 * Saves a non-blank verify code to the activity's preferences and bumps a revision counter; a
 * blank code only shows a toast and changes nothing.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class ComposeActivityWeixinLinkPageClosure5x3x1x1x4(
    private val activity: ComposeActivity,
    private val verifyCode: MutableState<String>,
    private val localRevision: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        if (verifyCode.value.isBlank()) {
            activity.toast("请输入验证码")
            return
        }
        val prefs = activity.prefs
        // apply() updates the in-memory preferences at once and writes to disk later.
        prefs.edit().putString("weixin_link_verify_code", verifyCode.value).apply()
        // Changing the counter lets anything observing localRevision recompose.
        localRevision.intValue = localRevision.intValue + 1
    }

}
