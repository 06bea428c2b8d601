package com.lorsalix.shiyu

/**
 * Opens the role's settings; saving them comes back to the profile.
 */
internal class ComposeActivityRoleProfilePageClosure1x10x1x2(
    private val activity: ComposeActivity,
    private val card: MainActivity.Card,
) : () -> Unit {
  override fun invoke() {
    activity.editingCardId = card.id
    activity.roleBackPage = Page.ROLE_PROFILE
    activity.composePage = Page.ROLE_SETTINGS
  }
}
