/*
 * Change handler for the voice-call note field that stores the new text, capped at 100 characters.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure33x1x1(
                                                                private val voiceCallNote: MutableState<String>,
                                                            ) : Function1<String, Unit> {
                                                                override fun invoke(it: String) {
                                                                    // take keeps at most the first 100 UTF-16 chars, so
                                                                    // a 150-character paste is cut to 100 and shorter
                                                                    // input passes unchanged.
                                                                    voiceCallNote.value = it.take(100)
                                                                }
                                                            }
