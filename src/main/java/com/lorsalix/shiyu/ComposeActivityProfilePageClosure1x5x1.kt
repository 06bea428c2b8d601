/*
 * Click callback that switches the activity's composePage to Page.USER_PROFILE.
 */
package com.lorsalix.shiyu

internal class ComposeActivityProfilePageClosure1x5x1(private val activity: ComposeActivity) : Function0<Unit> {
    override fun invoke() { activity.composePage = Page.USER_PROFILE }
}
