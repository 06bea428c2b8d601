/*
 * Supplies the dismiss button for the voice-call dialog; tapping 取消 sets showVoiceCall to false.
 */
package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal fun ComposeActivityChatPageClosure32(showVoiceCall: MutableState<Boolean>): @Composable () -> Unit = {
                                            TextButton(onClick = remember { { showVoiceCall.value = false } }) { Text("取消") }
                                        }
