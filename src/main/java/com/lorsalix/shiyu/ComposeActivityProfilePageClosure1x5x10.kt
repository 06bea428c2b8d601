/*
 * Click callback that switches the activity's composePage to Page.APP_BEHAVIOR.
 */
package com.lorsalix.shiyu

internal class ComposeActivityProfilePageClosure1x5x10(private val activity: ComposeActivity) : Function0<Unit> {
    override fun invoke() { activity.composePage = Page.APP_BEHAVIOR }
}
