/*
 * Opens a task's source chat by selecting the chat whose id matches sourceId, or null if none
 * does, then showing the chat page.
 */
package com.lorsalix.shiyu

internal class ComposeActivityGenerationTasksPageClosure2x5x1x1x2x2(private val activity: ComposeActivity, private val task: GenerationTaskTracker.Task) : () -> Unit {
    override fun invoke() {
        activity.selectedChat = activity.chats.firstOrNull { it.id == task.sourceId }
        activity.composePage = Page.CHAT
    }
}
