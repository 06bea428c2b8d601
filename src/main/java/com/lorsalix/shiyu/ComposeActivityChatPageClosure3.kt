/*
 * Runs once the chat list is laid out: on first entry it jumps to the newest message, then marks
 * navigation as settled.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ComposeActivityChatPageClosure3(
                            private val visibleMessages: List<MainActivity.Msg>,
                            private val listState: LazyListState,
                            private val initialPositionApplied: MutableState<Boolean>,
                            private val navigationSettled: MutableState<Boolean>,
                        ) : suspend (CoroutineScope) -> Unit {
                            override suspend fun invoke(scope: CoroutineScope) {
                            if (!initialPositionApplied.value && visibleMessages.isNotEmpty()) {
                                // The Int.MAX_VALUE offset asks for the far end of the last item,
                                // so a tall final message is shown at its bottom rather than its
                                // top.
                                listState.scrollToItem(visibleMessages.lastIndex, Int.MAX_VALUE)
                            }
                            initialPositionApplied.value = true
                            navigationSettled.value = true
                            }
                        }
