/*
 * A click callback object that asks the activity to open the captured chat session when invoked.
 */
package com.lorsalix.shiyu

/**
 * Opens the given session.
 */
internal class ComposeActivityRoleProfilePageClosure1x14x1(
    private val activity: ComposeActivity,
    private val session: MainActivity.Chat,
) : () -> Unit {
  override fun invoke() {
    activity.chat(session)
  }
}
