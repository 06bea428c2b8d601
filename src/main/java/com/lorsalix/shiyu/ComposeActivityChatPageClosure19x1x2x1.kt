package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

/** The red packet's amount: digits and one decimal point, two decimals at most. */
internal class ComposeActivityChatPageClosure19x1x2x1(private val redAmount: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        val clean = value.filter { it.isDigit() || it == '.' }
        if (clean.count { it == '.' } <= 1 && clean.substringAfter('.', "").length <= 2) redAmount.value = clean.take(9)
    }
}
