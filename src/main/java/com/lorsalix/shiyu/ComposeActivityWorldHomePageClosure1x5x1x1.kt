package com.lorsalix.shiyu

internal class ComposeActivityWorldHomePageClosure1x5x1x1(private val activity: ComposeActivity) : () -> Unit {
    override fun invoke() = activity.setComposePage(Page.WORLD_HOME_3D)
}
