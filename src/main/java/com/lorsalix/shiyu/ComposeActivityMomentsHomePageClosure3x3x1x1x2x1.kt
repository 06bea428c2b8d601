/*
 * Click handler that forwards a moment post into a chosen chat. It appends a moment_share message
 * carrying the post as JSON, saves, and switches the UI to that chat. It then starts a reply
 * request or queues one, depending on whether a send is already running.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState
import org.json.JSONObject

internal class ComposeActivityMomentsHomePageClosure3x3x1x1x2x1(
    private val role: MainActivity.Card?,
    private val activity: ComposeActivity,
    private val post: ComposeActivity.MomentPost,
    private val target: MainActivity.Chat,
    private val forwardingPost: MutableState<ComposeActivity.MomentPost?>,
) : () -> Unit {
    override fun invoke() {
        // A missing role stops the handler before anything is added or saved, so the chat stays
        // unchanged.
        if (role == null) {
            activity.toast("该对话的角色已不存在")
            return
        }
        // The serialized post fields travel in meta; the message text carries only the content.
        val sharePayload = JSONObject()
            .put("id", post.id)
            .put("authorId", post.authorId)
            .put("authorName", post.authorName)
            .put("content", post.content)
            .put("createdAt", post.createdAt)
                .toString()
            // A post with blank content gets placeholder text instead of an empty message.
            val shareContent = post.content.ifBlank { "[图片动态]" }
        val shareMsg = MainActivity.Msg("user", shareContent)
            .also {
                it.messageType = "moment_share"
                it.meta = sharePayload
                it.image = post.image
            }
        target.messages.add(shareMsg)
            target.updated = System.currentTimeMillis()
            activity.save()
            // Resetting the shared state ends the current forward selection.
            forwardingPost.value = null
            activity.setSelectedChat(target)
            activity.setComposePage(Page.CHAT)
            activity.uiRevision++
        when {
            activity.sending && activity.sendingChatId == target.id -> {
                activity.queueReply(target, role)
            }
            activity.sending -> {
                activity.queueCrossChatReply(target, role)
            }
            else -> {
                activity.request(target, role)
            }
        }
        // Group chats are named by their title, others by the role name.
        activity.toast("已转发给 ${if (target.group) target.title else role.name}")
    }
}
