package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

// Keeps digits and one decimal point, at most 4 characters
internal class ComposeActivityGenerationPageClosure1x1x1x1(private val temperatureDelegate: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        val filtered = value.filter { it.isDigit() || it == '.' }
        temperatureDelegate.value = (if (filtered.count { it == '.' } > 1) filtered.substringBeforeLast('.') else filtered).take(4)
    }
}
