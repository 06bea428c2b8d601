/*
 * Lays out the moment composer from top to bottom: a header with the user's avatar and name, a
 * multi-line text field bound to content, an optional preview of pendingImage with a button below
 * it, and a full-width button wired to picker. The two MutableState holders are the shared state.
 * Reading their values here subscribes this composition, so changes made by the handlers or by the
 * picker result redraw the column.
 */
package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class MomentsPageContentColumn(
    private val content: MutableState<String>,
    private val activity: ComposeActivity,
    private val pendingImage: MutableState<String>,
    private val picker: ManagedActivityResultLauncher<Array<String>, Uri?>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                activity.UserAvatar(42)
                // The name is read from prefs on every recomposition of this row. The default
                // covers a missing key, and the elvis repeats it so Text always gets a non-null
                // String.
                Text(
                    (activity.prefs.getString("user_name", "我") ?: "我"),
                    Modifier.padding(start = 11.dp),
                    fontWeight = FontWeight.SemiBold
                )
            }
            OutlinedTextField(
                value = content.value,
                onValueChange = remember(content) {
                    ComposeActivityMomentsPageClosure1x2x1x1x2x1(
                        content
                    )
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp)
                    .heightIn(min = 130.dp, max = 240.dp),
                placeholder = { ComposableSingletonsComposeActivityKtClosure89() },
                supportingText = { ComposeActivityMomentsPageClosure1x2x1x1x3(content)() },
                maxLines = 10,
                minLines = 5,
                shape = RoundedCornerShape(13.dp)
            )
            // The preview and its button appear only while pendingImage is non-blank, so a
            // whitespace-only value counts as no image.
            if (!pendingImage.value.isBlank()) {
                // The aspect ratio of 1.6 derives the height from the full width. For example, a
                // 320 dp wide column gives a 200 dp tall preview.
                activity.MomentImage(
                    pendingImage.value,
                    Modifier
                        .fillMaxWidth()
                        .padding(top = 10.dp)
                        .aspectRatio(1.6f)
                        .clip(RoundedCornerShape(12.dp))
                )
                // The click handler is created once and kept across recompositions. align(End)
                // places the button at the column's right edge, under the preview.
                TextButton(
                    remember { ComposeActivityMomentsPageClosure1x2x1x1x4x1(pendingImage) },
                    Modifier.align(Alignment.End),
                    content = { ComposableSingletonsComposeActivityKtClosure90(this) }
                )
            }
            // This handler is not remembered, so a new one is built on each recomposition of the
            // column. The label reads pendingImage itself, so its text follows the image state.
            OutlinedButton(
                ComposeActivityMomentsPageClosure1x2x1x1x5(picker),
                Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)
                    .height(46.dp),
                content = { MomentsPageAddImageLabel(
                    pendingImage
                )(this) }
            )
        }
    }
}
