/*
 * Click callback that switches the activity's composePage to Page.EXPERIMENTAL.
 */
package com.lorsalix.shiyu

internal class ComposeActivityProfilePageClosure1x5x9(private val activity: ComposeActivity) : Function0<Unit> {
    override fun invoke() { activity.composePage = Page.EXPERIMENTAL }
}
