/*
 * Draws one server row of a lazy list as a rounded surface. It takes the server at the given index
 * and hands it to the surface content together with the full server list, the activity, the
 * revision counter and the testing id and status states.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

class ComposeActivityMcpToolsPageInvokeInlinedItemsDefaultClosure1x8(private val items: List<McpToolClient.Server>, private val servers: ArrayList<McpToolClient.Server>, private val activity: ComposeActivity, private val revision: MutableIntState, private val testingId: MutableState<String>, private val testStatus: MutableState<String>) : @Composable (LazyItemScope, Int) -> Unit {
                    @Composable
                    override fun invoke(scope: LazyItemScope, index: Int) {
                        // The index must be inside items, or List.get throws
                        // IndexOutOfBoundsException.
                        val s = items[index]
                        // The content is a closure object, and the same state holders are passed
                        // into it.
                        Surface(shape = RoundedCornerShape(8.dp), color = MaterialTheme.colorScheme.surface,
                            content = ComposeActivityMcpToolsPageClosure1x13x1(s, servers, activity, revision, testingId, testStatus))
                    }
                }
