/*
 * Renders one lazy-list item of the role profile page as a rounded card. It shows the card's
 * creator, version and tags as labelled rows through the activity's RoleInfoLine, followed by a
 * persona heading and the persona text. It reads only the captured card and ignores the item
 * scope.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONArray

internal class ComposeActivityRoleProfilePageClosure1x4(
    private val activity: ComposeActivity,
    private val card: MainActivity.Card
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        Surface(
            shape = RoundedCornerShape(18.dp),
            color = MaterialTheme.colorScheme.surface
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(9.dp)
            ) {
                // Creator and version are passed through unchanged, with no blank check at this
                // point.
                activity.RoleInfoLine("创作者", card.creator)
                activity.RoleInfoLine("版本", card.characterVersion)
                // Tags are stored as a JSON array; the raw text is shown if it does not parse.
                activity.RoleInfoLine(
                    "标签",
                    runCatching {
                        // If card.tags is not a JSON array, this constructor throws and
                        // runCatching falls back to the raw tags string. A valid but empty array
                        // joins to an empty string, which ifBlank then replaces with the
                        // placeholder.
                        val array = JSONArray(card.tags)
                        val values = mutableListOf<String>()
                        for (i in 0 until array.length()) {
                            values.add(array.optString(i))
                        }
                        // For example, the tags ["a","b"] become "a、b".
                        values.joinToString("、")
                    }.getOrDefault(card.tags).ifBlank { "未填写" }
                )
                Text(
                    "角色设定",
                    fontWeight = FontWeight.SemiBold
                )
                // A blank persona shows a placeholder instead. Long persona text is cut at eight
                // lines and ends with an ellipsis.
                Text(
                    card.persona.ifBlank { "未填写角色设定" },
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 13.sp,
                    lineHeight = 20.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 8
                )
            }
        }
    }
}
