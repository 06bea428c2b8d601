/*
 * Stores typed text as the verify code, keeping only digits, capped at eight; "12a-345" becomes
 * "12345".
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityWeixinLinkPageClosure5x3x1x1x3x1(
    private val verifyCode: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        verifyCode.value = it.filter { char -> char.isDigit() }.take(8)
    }

}
