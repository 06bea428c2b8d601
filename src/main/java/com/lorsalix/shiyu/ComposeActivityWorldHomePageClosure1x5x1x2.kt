package com.lorsalix.shiyu

internal class ComposeActivityWorldHomePageClosure1x5x1x2(private val activity: ComposeActivity) : () -> Unit {
    override fun invoke() = activity.setComposePage(Page.WORLD_WARDROBE)
}
