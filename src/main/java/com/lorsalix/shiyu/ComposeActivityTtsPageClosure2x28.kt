/*
 * Renders one lazy-list item on the speech settings page: a full-width row with a preview button
 * and a save button. Each button first passes the same sixteen state holders to
 * activity.saveSettings and acts only if it returns true. The preview button then calls
 * activity.toggleSpeech with a fixed sample sentence. The save button shows a toast and sets
 * activity.composePage to activity.ttsBackPage. The preview button's icon and label are read from
 * activity.speechSpeaking while it is composed.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Implements the composable item-lambda type directly, so an instance can be handed to a lazy list
 * as item content while holding references to the activity and every settings state holder.
 */
internal class ComposeActivityTtsPageClosure2x28(
    private val activity: ComposeActivity,
    private val apiKeyDelegate: MutableState<String>,
    private val sttKeyDelegate: MutableState<String>,
    private val providerDelegate: MutableState<String>,
    private val endpointDelegate: MutableState<String>,
    private val modelDelegate: MutableState<String>,
    private val voiceDelegate: MutableState<String>,
    private val localeDelegate: MutableState<String>,
    private val localEngineDelegate: MutableState<String>,
    private val rateDelegate: MutableFloatState,
    private val pitchDelegate: MutableFloatState,
    private val quoteOnlyDelegate: MutableState<Boolean>,
    private val autoPlayDelegate: MutableState<Boolean>,
    private val sttLocalFirstDelegate: MutableState<Boolean>,
    private val sttFallbackDelegate: MutableState<Boolean>,
    private val sttEndpointDelegate: MutableState<String>,
    private val sttModelDelegate: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // Both buttons use weight(1f), so they split the width left after the 8dp gap equally; on
        // a 328dp row, for example, each gets 160dp.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // A false result from saveSettings ends the click with nothing else happening, so
            // playback never starts from settings it rejected.
            OutlinedButton(
                onClick = {
                    if (activity.saveSettings(apiKeyDelegate, sttKeyDelegate, providerDelegate, endpointDelegate, modelDelegate, voiceDelegate, localeDelegate, localEngineDelegate, rateDelegate, pitchDelegate, quoteOnlyDelegate, autoPlayDelegate, sttLocalFirstDelegate, sttFallbackDelegate, sttEndpointDelegate, sttModelDelegate)) {
                        // The label switches to the stop text while activity.speechSpeaking is
                        // true, so this one call is used both to start and to stop the preview.
                        activity.toggleSpeech("“你好，我是时遇。”这是一段语音模型试听。")
                    }
                },
                modifier = Modifier.weight(1f).height(48.dp)
            ) {
                // contentDescription is null because the Text beside the icon already names the
                // action.
                Icon(
                    imageVector = if (activity.speechSpeaking) Icons.Filled.Stop else Icons.Outlined.PlayArrow, contentDescription = null
                )
                Spacer(modifier = Modifier.width(7.dp))
                Text(if (activity.speechSpeaking) "停止试听" else "试听", maxLines = 1)
            }
            Button(
                onClick = {
                    if (activity.saveSettings(apiKeyDelegate, sttKeyDelegate, providerDelegate, endpointDelegate, modelDelegate, voiceDelegate, localeDelegate, localEngineDelegate, rateDelegate, pitchDelegate, quoteOnlyDelegate, autoPlayDelegate, sttLocalFirstDelegate, sttFallbackDelegate, sttEndpointDelegate, sttModelDelegate)) {
                        activity.toast("语音模型设置已保存")
                        // Navigation happens only after a successful save and the toast; if the
                        // save fails, the page stays where it is.
                        activity.composePage = activity.ttsBackPage
                    }
                },
                modifier = Modifier.weight(1f).height(48.dp),
                content = { Text("保存") }
            )
        }
    }
}
