package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import org.json.JSONObject
import java.util.Locale

/** Sends the red packet: its amount and greeting travel in the message's meta; the role may claim it in its reply. */
internal class ComposeActivityChatPageClosure19x1x4(
    private val activity: ComposeActivity,
    private val redAmount: MutableState<String>,
    private val redGreeting: MutableState<String>,
    private val chat: MainActivity.Chat,
    private val card: MainActivity.Card,
    private val replySuggestions: MutableState<List<String>>,
    private val followStreamingAtBottom: MutableState<Boolean>,
    private val smoothScrollRequest: MutableIntState,
    private val showRedPacket: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        val amount = redAmount.value.toDoubleOrNull()
        if (amount == null || amount <= 0.0 || amount > 200.0) {
            activity.toast("红包金额需在 0.01 到 200 元之间")
            return
        }
        val greeting = redGreeting.value.trim().ifBlank { "恭喜发财，大吉大利" }
        val meta = JSONObject().put("amount", String.format(Locale.ROOT, "%.2f", amount)).put("greeting", greeting).put("claimed", false)
        val sent = chatPageSendMessage(
            activity, chat, card, replySuggestions, followStreamingAtBottom, smoothScrollRequest, greeting,
            extraKey = "red_packet", extraJson = meta.toString()
        )
        if (sent) {
            showRedPacket.value = false
            redAmount.value = ""
            redGreeting.value = ""
        }
    }
}
