/*
 * Draws the settings search field as a lazy list item, bound to a query state that the caller owns
 * and can read elsewhere. Typing writes the new text into that state. Because the field reads the
 * state during composition, every change recomposes this item. A clear button appears only while
 * the query holds non-blank text, and pressing it empties the query.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivitySettingsSearchPageClosure1x1(
    private val query: MutableState<String>,
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        val s = query.value
        // isBlank is true for empty or whitespace-only text, so a query of three spaces shows no
        // clear button; null leaves the trailing slot empty.
        val trailingIcon: (@Composable () -> Unit)? =
            if (!query.value.isBlank()) {
                {
                    IconButton(
                        onClick = { query.value = "" }
                    ) {
                        Icon(
                            Icons.Outlined.Close,
                            activity.ui(
                                "搜索设置内容".let { "清空搜索" },
                                "Clear search"
                            )
                        )
                    }
                }
            } else {
                null
            }
        // Text past 80 characters is dropped, so pasting 100 characters keeps only the first 80.
        OutlinedTextField(
            value = s,
            // The query is capped at 80 characters
            onValueChange = { query.value = it.take(80) },
            modifier = Modifier.fillMaxWidth(),
            readOnly = false,
            placeholder = {
                Text(
                    activity.ui(
                        "搜索设置内容",
                        "Search settings"
                    )
                )
            },
            leadingIcon = { Icon(Icons.Outlined.Search, null) },
            trailingIcon = trailingIcon,
            singleLine = true,
            shape = RoundedCornerShape(13.dp)
        )
    }
}
