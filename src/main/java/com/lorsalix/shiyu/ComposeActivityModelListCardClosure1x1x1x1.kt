/*
 * Stores an edited query in shared state, cut to 120 characters, so a 130-character input keeps
 * its first 120.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityModelListCardClosure1x1x1x1(
    private val queryDelegate: MutableState<String>
) : (String) -> Unit {

    override fun invoke(query: String) {
        queryDelegate.value = query.take(120)
    }
}
