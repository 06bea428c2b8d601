/*
 * Renders the model-fetch button as one lazy-list item and hands the same url, key, loading and
 * model-list state to the click handler it builds. The content reads loading.value during
 * composition, so changing that state redraws the button.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityAddProviderPageClosure1x12(private val activity: ComposeActivity, private val url: MutableState<String>, private val providerKey: MutableState<String>, private val loading: MutableState<Boolean>, private val models: MutableState<List<String>>) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // A new handler is built on each recomposition, but it holds these same MutableState
        // objects, so any writes it makes reach this item.
        Button(
            onClick = ComposeActivityAddProviderPageClosure1x12x1(activity, url, providerKey, loading, models),
            modifier = Modifier
                .fillMaxWidth()
                .height(46.dp),
            content = {
                if (loading.value) CircularProgressIndicator(Modifier.size(19.dp), strokeWidth = 2.dp)
                else Icon(Icons.Outlined.Refresh, null)
                Spacer(Modifier.width(8.dp))
                Text(if (loading.value) "正在获取模型" else "调用 API 获取模型", softWrap = false, maxLines = 1)
            },
        )
    }
}
