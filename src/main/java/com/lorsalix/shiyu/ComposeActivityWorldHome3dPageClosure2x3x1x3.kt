/*
 * Callback that switches the activity to the world wardrobe page.
 */
package com.lorsalix.shiyu

internal class ComposeActivityWorldHome3dPageClosure2x3x1x3(private val activity: ComposeActivity) : () -> Unit {
    override fun invoke() = activity.setComposePage(Page.WORLD_WARDROBE)
}
