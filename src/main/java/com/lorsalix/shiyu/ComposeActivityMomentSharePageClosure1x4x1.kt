package com.lorsalix.shiyu

import org.json.JSONObject

/** Sends the moment into the chat as a moment card and asks the role to answer it. */
internal class ComposeActivityMomentSharePageClosure1x4x1(
    private val post: ComposeActivity.MomentPost,
    private val activity: ComposeActivity,
    private val chat: MainActivity.Chat,
    private val card: MainActivity.Card?,
) : () -> Unit {
    override fun invoke() {
        if (card == null) {
            activity.toast("该对话的角色已不存在")
            return
        }
        val payload = JSONObject().put("id", post.id).put("authorId", post.authorId).put("authorName", post.authorName)
            .put("content", post.content).put("createdAt", post.createdAt).toString()
        chat.messages.add(MainActivity.Msg("user", post.content.ifBlank { "[图片动态]" }).also {
            it.messageType = "moment_share"
            it.meta = payload
            it.image = post.image
        })
        chat.updated = System.currentTimeMillis()
        activity.save()
        activity.setComposePage(Page.CHAT)
        activity.uiRevision++
        when {
            activity.sending && activity.sendingChatId == chat.id -> activity.queueReply(chat, card)
            activity.sending -> activity.queueCrossChatReply(chat, card)
            else -> activity.request(chat, card)
        }
    }
}
