package com.lorsalix.shiyu

internal class ComposeActivityShiYuAppClosure4x1x9x1(private val activity: ComposeActivity) : () -> Unit {
    override fun invoke() {
        activity.dismissDanger()
    }
}
