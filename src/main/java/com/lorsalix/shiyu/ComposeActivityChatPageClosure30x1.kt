/*
 * Closing callback that sets the shared showVoiceCall flag to false, so any composable reading
 * that flag hides the voice-call view on recomposition.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure30x1(
                                                private val showVoiceCall: MutableState<Boolean>,
                                            ) : Function0<Unit> {
                                                override fun invoke() {
                                                    showVoiceCall.value = false
                                                }
                                            }
