/*
 * Draws one row of a lazy list from a list of candidates; an instance serves as the item content
 * for index-based list items. For each index it picks the candidate, shows its name, its endpoint
 * and, only when it needs a token, a one-line notice, next to an "Add" button. The button's click
 * handler gets the candidate, the activity and the four MutableState holders that this class only
 * passes on, so the handler and the page share the same state objects.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Row for one GitHub import candidate, with a button to take it over into the server form.
internal class ComposeActivityMcpToolsPageInvokeInlinedItemsDefaultClosure1x4(private val items: List<McpGitHubImporter.Candidate>, private val activity: ComposeActivity, private val serverName: MutableState<String>, private val endpoint: MutableState<String>, private val token: MutableState<String>, private val githubRequiredEndpoint: MutableState<String>) : @Composable (LazyItemScope, Int) -> Unit {
                    @Composable
                    override fun invoke(scope: LazyItemScope, index: Int) {
                        // The index must be inside items, or List.get throws
                        // IndexOutOfBoundsException.
                        val c = items[index]
                        Surface(shape = RoundedCornerShape(8.dp), color = MaterialTheme.colorScheme.surface) {
                            Row(Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                                // With weight(1f) the text column takes the width left after the
                                // button is measured, so long names and endpoints get ellipsized
                                // instead of pushing the button out of the row.
                                Column(Modifier.weight(1f)) {
                                    Text(c.name, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                    Text(c.endpoint, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 2, overflow = TextOverflow.Ellipsis)
                                    // The notice says a Bearer Token must be filled in before
                                    // adding. When needsToken is false nothing takes its place.
                                    if (c.needsToken) Text("添加前需要填写 Bearer Token", fontSize = 11.sp, color = MaterialTheme.colorScheme.tertiary)
                                }
                                // A new handler object is built on each composition, holding the
                                // current candidate and the shared state holders.
                                OutlinedButton(
                                    ComposeActivityMcpToolsPageClosure1x9x1x1x2(c, activity, serverName, endpoint, token, githubRequiredEndpoint),
                                    contentPadding = PaddingValues(horizontal = 12.dp)) { Text("添加") }
                            }
                        }
                    }
                }
