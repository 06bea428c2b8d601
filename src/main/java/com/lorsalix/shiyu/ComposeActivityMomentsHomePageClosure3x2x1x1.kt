/*
 * Closes forwarding by resetting the shared forwardingPost state to null.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityMomentsHomePageClosure3x2x1x1(private val forwardingPost: MutableState<ComposeActivity.MomentPost?>):() -> Unit{
    override fun invoke() {
        forwardingPost.value = null

    }

}
