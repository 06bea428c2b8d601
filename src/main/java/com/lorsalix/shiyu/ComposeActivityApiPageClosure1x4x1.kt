package com.lorsalix.shiyu

internal class ComposeActivityApiPageClosure1x4x1(private val host: ComposeActivity) : () -> Unit {
    override fun invoke() {
        host.composePage = Page.AUXILIARY_MODELS
    }
}
