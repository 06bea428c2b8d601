/*
 * Renders one lazy-list item that shows the message held in a shared MutableState as small,
 * full-width text in the theme's error colour.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ComposeActivityNeteaseMusicPageClosure2x3(
    private val error: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Reading error.value during composition makes this item recompose whenever the shared
        // state changes. An empty value still leaves the 8dp top padding in place.
        Text(
            error.value,
            Modifier.fillMaxWidth().padding(top = 8.dp),
            color = MaterialTheme.colorScheme.error,
            fontSize = 12.sp,
        )
    }
}
