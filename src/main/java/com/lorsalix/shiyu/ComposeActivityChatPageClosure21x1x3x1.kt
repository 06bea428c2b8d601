/*
 * Stores the edited gift wish cut to its first 160 characters; shorter input passes through
 * unchanged.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure21x1x3x1(
    private val giftWishDelegate: MutableState<String>
) : (String) -> Unit {

    override fun invoke(it: String) {
        ComposeActivity.setChatPageGiftWish(giftWishDelegate, it.take(160))
    }
}
