/*
 * Stores the edited gift name cut to its first 80 characters, so a 100-character paste keeps only
 * 80.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure21x1x2x1(
    private val giftNameDelegate: MutableState<String>
) : (String) -> Unit {

    override fun invoke(it: String) {
        ComposeActivity.setChatPageGiftName(giftNameDelegate, it.take(80))
    }
}
