package com.lorsalix.shiyu

internal class ComposeActivityCreateRolePageClosure3x13x1x2x1x1(
    private val patUser: androidx.compose.runtime.MutableState<String>
) : kotlin.jvm.functions.Function1<String, kotlin.Unit> {
    override fun invoke(it: String) {
        patUser.value = it.take(40)
    }
}
