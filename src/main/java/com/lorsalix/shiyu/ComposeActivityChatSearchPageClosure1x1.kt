package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Search field at the top of the chat search list.
internal fun ComposeActivityChatSearchPageClosure1x1(
    queryState: MutableState<String>,
): @Composable (LazyItemScope) -> Unit = { scope: LazyItemScope ->
        OutlinedTextField(
            value = queryState.value,
            onValueChange =
                remember(queryState) {
                    { value: String ->
                        // The query is capped at 200 characters.
                        queryState.value = value.take(200)
                    }
                },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("搜索当前对话") },
            leadingIcon = {
                Icon(imageVector = Icons.Outlined.Search, contentDescription = null)
            },
            singleLine = true,
            shape = RoundedCornerShape(13.dp),
        )
}
