package com.lorsalix.shiyu

/**
 * Starts a new chat with the role the profile shows.
 */
internal class ComposeActivityRoleProfilePageClosure1x10x1x1(
    private val activity: ComposeActivity,
) : () -> Unit {
  override fun invoke() {
    activity.find(activity.editingCardId)?.let { activity.newChat(it) }
  }
}
