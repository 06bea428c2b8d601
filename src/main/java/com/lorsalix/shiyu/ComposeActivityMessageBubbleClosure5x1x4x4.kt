/*
 * Draws the alternative-version strip under one chat message as a composable lambda that reads msg
 * on each composition and keeps no state of its own. While msg.branchLoading is true it shows only
 * a small spinner and a status label. Otherwise it shows previous and next buttons around an
 * "index / count" label, plus a refresh button. Each button's click handler is a separate callable
 * object built from the same msg and activity. The enabled flags keep navigation inside the bounds
 * of msg.alternatives.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronLeft
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ComposeActivityMessageBubbleClosure5x1x4x4(
    private val msg: MainActivity.Msg,
    private val activity: ComposeActivity,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
                    // The loading branch replaces the whole navigation row, so none of these
                    // buttons can be pressed while an alternative is being generated.
                    if (msg.branchLoading) {
                        // Uses the same 32dp height as the navigation row, so switching between
                        // the two states leaves the strip height unchanged.
                        Row(
                            modifier = Modifier.height(32.dp).padding(horizontal = 10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(14.dp),
                                strokeWidth = 2.dp,
                            )
                            Text(
                                "正在生成备选版本",
                                modifier = Modifier.padding(start = 7.dp),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 10.sp,
                            )
                        }
                    } else {
                        Row(
                            modifier = Modifier.height(32.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Disabled at index 0, so stepping back can never go below the first
                            // alternative.
                            IconButton(
                                onClick = ComposeActivityMessageBubbleClosure5x1x4x4x2x1(msg, activity),
                                enabled = msg.activeAlternative > 0,
                                modifier = Modifier.size(32.dp),
                            ) {
                                Icon(
                                    Icons.Outlined.ChevronLeft,
                                    contentDescription = "上一备选",
                                    modifier = Modifier.size(18.dp),
                                )
                            }
                            // Shows a 1-based position: with activeAlternative 0 and three
                            // alternatives it reads "1 / 3". The fixed 38dp width keeps the
                            // buttons in place when the number of digits changes.
                            Text(
                                "${msg.activeAlternative + 1} / ${msg.alternatives.size}",
                                modifier = Modifier.width(38.dp),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 10.sp,
                                textAlign = TextAlign.Center,
                            )
                            // lastIndex is size minus 1, so with three alternatives this button is
                            // enabled only at indices 0 and 1. With an empty list, lastIndex is -1
                            // and the button stays disabled.
                            IconButton(
                                onClick = ComposeActivityMessageBubbleClosure5x1x4x4x2x2(msg, activity),
                                enabled = msg.activeAlternative < msg.alternatives.lastIndex,
                                modifier = Modifier.size(32.dp),
                            ) {
                                Icon(
                                    Icons.Outlined.ChevronRight,
                                    contentDescription = "下一备选",
                                    modifier = Modifier.size(18.dp),
                                )
                            }
                            // Unlike the chevrons, refresh has no enabled condition, so it is
                            // always clickable in this branch.
                            IconButton(
                                onClick = ComposeActivityMessageBubbleClosure5x1x4x4x2x3(msg, activity),
                                modifier = Modifier.size(32.dp),
                            ) {
                                Icon(
                                    Icons.Outlined.Refresh,
                                    contentDescription = null,
                                    modifier = Modifier.size(18.dp),
                                )
                            }
                        }
                    }
    }
}
