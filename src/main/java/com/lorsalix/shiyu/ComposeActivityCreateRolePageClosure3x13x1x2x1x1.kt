/*
 * Stores edits into patUser, cutting any input to its first 40 characters.
 */
package com.lorsalix.shiyu

internal class ComposeActivityCreateRolePageClosure3x13x1x2x1x1(
    private val patUser: androidx.compose.runtime.MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        patUser.value = it.take(40)
    }
}
