package com.lorsalix.shiyu

// Back to the 3D home, where the role now wears the chosen outfit.
internal class ComposeActivityWorldWardrobePageClosure1x7x1x1(private val activity: ComposeActivity) : () -> Unit {
    override fun invoke() {
        activity.setComposePage(Page.WORLD_HOME_3D)
    }
}
