package com.lorsalix.shiyu

import org.json.JSONObject

/** A tap on a bubble: the role's red packet is claimed, a call record calls back. */
internal class ComposeActivityMessageBubbleClosure5x1x4x2(
    private val activity: ComposeActivity,
    private val mine: Boolean,
    private val msg: MainActivity.Msg,
    private val onClaimRedPacket: () -> Unit,
    private val onVoiceCall: (MainActivity.Msg, MainActivity.Card) -> Unit,
    private val speaker: MainActivity.Card,
) : () -> Unit {
    override fun invoke() {
        when (msg.messageType) {
            "red_packet" -> {
                val claimed = runCatching { JSONObject(msg.meta).optBoolean("claimed") }.getOrDefault(false)
                if (mine) activity.toast(if (claimed) "对方已领取" else "等待对方领取")
                else if (claimed) activity.toast("红包已领取") else onClaimRedPacket()
            }
            "voice_call" -> onVoiceCall(msg, speaker)
        }
    }
}
