/*
 * Sends a gift message. The gift name is checked first. Name and wish are then packed into a JSON
 * string, and the text, image path and that JSON go under the "gift" key to chatPageSendMessage.
 * Only a true result from that call sets showGift to false and empties the name, wish and image
 * states, so a failed send leaves the user's input in place.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import org.json.JSONObject

class ComposeActivityChatPageClosure21x1x7(
    private val activity: ComposeActivity,
    private val giftName: MutableState<String>,
    private val giftWish: MutableState<String>,
    private val giftImage: MutableState<String>,
    private val chat: MainActivity.Chat,
    private val card: MainActivity.Card,
    private val replySuggestions: MutableState<List<String>>,
    private val followStreamingAtBottom: MutableState<Boolean>,
    private val smoothScrollRequest: MutableIntState,
    private val showGift: MutableState<Boolean>,
) : () -> Unit {
    override operator fun invoke() {
        val name = chatPageGiftName(giftName).trim()
        // A name that is empty after trimming, such as "  ", stops here with a toast and nothing
        // is sent.
        if (name.isBlank()) {
            activity.toast("请填写礼物名称")
            return
        }
        val wish = chatPageGiftWish(giftWish).trim()
        // The JSON holds the trimmed values, so a wish of " hi " is stored as "hi", and an empty
        // wish is still stored under "wish" as an empty string.
        val extra = JSONObject()
            .put("name", name)
            .put("wish", wish)
            .toString()
        // Without a wish, a default line naming the gift is sent as the message text
        val text = wish.ifBlank { "送给你一份 $name" }
        val sent = chatPageSendMessage(
            activity = activity, chat = chat, card = card,
            replySuggestions = replySuggestions,
            followStreamingAtBottom = followStreamingAtBottom,
            smoothScrollRequest = smoothScrollRequest,
            text = text,
            imagePath = chatPageGiftImage(giftImage),
            extraKey = "gift",
            extraJson = extra,
        )
        // The reset happens only after the send call reports success; clearing earlier would lose
        // the input when sending fails.
        if (sent) {
            chatPageSetShowGift(showGift, false)
            chatPageSetGiftName(giftName, "")
            chatPageSetGiftWish(giftWish, "")
            chatPageSetGiftImage(giftImage, "")
        }
    }
}
