/*
 * Click callback that sets the activity's composePage to the moments page.
 */
package com.lorsalix.shiyu

internal class ComposeActivityMomentsHomePageClosure2x1x2(
    private val activity: ComposeActivity,
) : () -> Unit {
    override fun invoke() {
        with(activity) { composePage = Page.MOMENTS }

    }

}
