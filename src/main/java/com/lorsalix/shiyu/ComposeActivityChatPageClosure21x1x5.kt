/*
 * Draws the inner content of a row: a photo icon, a 7 dp gap and a one-line label, where the label
 * depends on whether the gift image state is blank.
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

class ComposeActivityChatPageClosure21x1x5(
    private val giftImage: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        scope.run {
            Icon(imageVector = Icons.Outlined.AddPhotoAlternate, contentDescription = null)
            Spacer(modifier = Modifier.width(7.dp))
            // A blank or whitespace-only value shows the optional "add gift image" prompt, and any
            // other value shows the "change gift image" label, cut with an ellipsis after one
            // line.
            Text(
                text = if (chatPageGiftImage(giftImage).isBlank()) "添加礼物图片（可选）" else "更换礼物图片",
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}
