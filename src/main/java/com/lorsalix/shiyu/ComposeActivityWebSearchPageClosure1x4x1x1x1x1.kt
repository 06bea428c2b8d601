/*
 * Acts as a click handler that passes the pair's first string to WebSearchPage$select, together
 * with the provider and endpoint states.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityWebSearchPageClosure1x4x1x1x1x1(
    private val value: Pair<String, String>, private val providerDelegate: MutableState<String>, private val endpointDelegate: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        ComposeActivity.`WebSearchPage$select`(providerDelegate, endpointDelegate, value.first)
    }

}
