/*
 * Toggle handler that saves an account's enabled flag through WeixinLinkClient and then bumps the
 * local revision.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState

internal class ComposeActivityWeixinLinkPageClosure5x6x1x1x1x2(
    private val activity: ComposeActivity,
    private val account: WeixinLinkClient.Account,
    private val localRevision: MutableIntState,
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        WeixinLinkClient.setEnabled(activity, account.id, it)
        // Changing this state makes the composables that read it recompose.
        localRevision.intValue++
    }
}
