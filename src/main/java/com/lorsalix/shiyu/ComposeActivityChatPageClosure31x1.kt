/*
 * Confirms a voice call by passing the trimmed note to beginVoiceCallSession. Only when that call
 * returns true is the dialog closed, the note cleared and microphone handling started.
 */
package com.lorsalix.shiyu

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure31x1(
                                                                    private val activity: ComposeActivity,
                                                                    private val chat: MainActivity.Chat,
                                                                    private val card: MainActivity.Card,
                                                                    private val voiceCallNote: MutableState<String>,
                                                                    private val showVoiceCall: MutableState<Boolean>,
                                                                    private val voiceCallAudioPermission: ManagedActivityResultLauncher<String, Boolean>,
                                                                ) : Function0<Unit> {
                                                                    override fun invoke() {
                                                                        // Because of the trim, a note made only of spaces
                                                                        // reaches the session as an empty string.
                                                                        val note = voiceCallNote.value.trim()
                                                                        // On a false result nothing changes, so the dialog
                                                                        // stays open with the user's note intact for another
                                                                        // try.
                                                                        if (activity.beginVoiceCallSession(chat, card, note)) {
                                                                            showVoiceCall.value = false
                                                                            voiceCallNote.value = ""
                                                                            // Microphone handling comes last, so it runs only
                                                                            // for a session that beginVoiceCallSession accepted;
                                                                            // the permission launcher is passed through to it.
                                                                            chatPageHandleVoiceCallMic(activity, chat, voiceCallAudioPermission, card)
                                                                        }
                                                                    }
                                                                }
