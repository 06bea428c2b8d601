/*
 * Favorite action from the message menu: stores the message image as a sticker, then closes the
 * menu and toasts the outcome.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure40x3x1x1(private val activity: ComposeActivity, private val msg: MainActivity.Msg, private val menuMessageDelegate: MutableState<MainActivity.Msg?>) : () -> Unit {
    override fun invoke() {
        val saved = StickerRepository.addFavorite(activity, activity.prefs, msg.image)
        menuMessageDelegate.value = null
        // A null result marks failure; only success bumps uiRevision.
        if (saved != null) {
            activity.uiRevision += 1
        }
        activity.toast(if (saved != null) "已收藏到表情库" else "收藏失败，图片无法读取")
    }
}
