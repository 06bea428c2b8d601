/*
 * Updates the search query from text input.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

class ComposeActivityNeteaseMusicPageClosure2x1x1x1x2x1(
    private val query: MutableState<String>
) : Function1<String, Unit> {

    override fun invoke(value: String) {
        // Input is capped at 80 characters; a 100-character paste keeps its first 80.
        query.value = value.take(80)
    }
}
