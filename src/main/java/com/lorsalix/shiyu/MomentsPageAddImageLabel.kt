/*
 * Draws the label inside the add-image button, an icon followed by one line of text. pendingImage
 * decides the text, so the button's wording follows whether an image is already chosen.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AddPhotoAlternate
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class MomentsPageAddImageLabel(
    private val pendingImage: MutableState<String>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // With a null contentDescription, accessibility services skip the icon, and the text next
        // to it carries the meaning.
        Icon(
            Icons.Outlined.AddPhotoAlternate,
            contentDescription = null
        )
        Spacer(Modifier.width(6.dp))
        // A blank pendingImage (empty or whitespace only) picks the first text and any other value
        // the second. Reading .value here makes the label recompose when the image state changes.
        // Turning softWrap off with maxLines 1 keeps the text on one line.
        Text(
            (
                    if (pendingImage.value.isBlank()) {
                        "添加图片"
                    } else {
                        "更换图片"
                    }
                    ),
            softWrap = false,
            maxLines = 1
        )
    }
}
