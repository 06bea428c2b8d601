/*
 * Lays out one full-width list item with two buttons. The import button's click handler is built
 * from the given activity-result launcher. The favourites button shows the size of the given set.
 * The returned lambda captures both arguments, so the count is the size of the set passed in when
 * the lambda was created.
 */
package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Favorite
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Returns the item body as a LazyItemScope lambda, so a caller can pass it straight to a lazy list
 * item, and nothing is composed until that list runs it.
 */
internal fun ComposeActivityStickerResourcesPageClosure1x3(
    importer: ManagedActivityResultLauncher<Array<String>, List<Uri>>,
    favorites: Set<String>
): @Composable LazyItemScope.() -> Unit = {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(9.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Both buttons take weight 1f and a 46dp height, so they split the width left after the
        // 9dp gap evenly.
        OutlinedButton(
            onClick = ComposeActivityStickerResourcesPageClosure1x3x1x1(importer),
            modifier = Modifier.weight(1f).height(46.dp)
        ) {
            Icon(Icons.Outlined.Add, null)
            Spacer(Modifier.width(6.dp))
            Text("导入")
        }
        // Shows the favourites count only; clicking does nothing
        FilledTonalButton(
            onClick = {},
            modifier = Modifier.weight(1f).height(46.dp)
        ) {
            Icon(Icons.Outlined.Favorite, null)
            Spacer(Modifier.width(6.dp))
            // maxLines = 1 keeps the label and the number on one line inside the half-width
            // button.
            Text("已收藏 " + favorites.size, maxLines = 1)
        }
    }
}
