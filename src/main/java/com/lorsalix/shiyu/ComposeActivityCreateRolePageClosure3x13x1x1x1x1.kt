/*
 * Stores edits into patSelf, cutting any input to its first 40 characters.
 */
package com.lorsalix.shiyu

internal class ComposeActivityCreateRolePageClosure3x13x1x1x1x1(
    private val patSelf: androidx.compose.runtime.MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        patSelf.value = it.take(40)
    }
}
