/*
 * Renders a full-width row of two equal-weight, 48dp buttons for a lazy list item. The outlined
 * button gets its click handler from a separate object. The filled button asks the character for a
 * spoken reaction to the selected outfit: it checks for a provider and an idle chat, sets the
 * shared generating and feedback states, runs the model call on the activity's pool, and posts the
 * outcome back through the main handler. While a request runs, the generating flag disables the
 * button and swaps its icon and label.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.RecordVoiceOver
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Holds the outfit, the optional card and two state holders from the enclosing page, so writes
 * made here recompose whatever reads those states.
 */
internal class ComposeActivityWorldWardrobePageClosure1x7(
    private val activity: ComposeActivity,
    private val generating: MutableState<Boolean>,
    private val selectedOutfit: com.lorsalix.shiyu.ComposeActivity.WorldOutfit,
    private val feedback: MutableState<String>,
    private val card: MainActivity.Card?
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override operator fun invoke(itemScope: LazyItemScope) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(9.dp),
            verticalAlignment = Alignment.Top
        ) {
            OutlinedButton(
                onClick = ComposeActivityWorldWardrobePageClosure1x7x1x1(activity),
                modifier = Modifier.weight(1f).height(48.dp),
                content = ComposableSingletonsComposeActivityKtClosure367.content
            )
            Button(
                onClick = { 
                    if (activity.activeProvider() == null) {
                        activity.toast("请先配置可用的模型供应商")
                    } else if (!activity.sending) {
                        // Set before the task is queued so the button disables at once and
                        // repeated taps cannot start parallel requests; old feedback is cleared
                        // meanwhile.
                        generating.value = true
                        feedback.value = ""
                        // A local copy lets the background task use the outfit chosen at tap time.
                        val outfit = selectedOutfit
                        activity.pool.execute(Runnable {
                            // Ask the character for a short in-voice reaction to the chosen outfit
                            runCatching {
                                // Blocking call on the pool thread; the prompt embeds outfit name
                                // and description and asks for 20 to 80 characters. A null result
                                // throws through !!, which runCatching routes to onFailure.
                                AiContentSanitizer.moment(activity.complete(listOf<com.lorsalix.shiyu.MainActivity.Msg>(com.lorsalix.shiyu.MainActivity.Msg(
                                    "user",
                                    "你现在换上了“" + outfit.name + "”：" + outfit.description + "。请完全依据你的角色设定，用自己的口吻对这身穿搭和我说一句真实反馈，20到80字。只输出你说的话，不要角色名前缀、说明、JSON 或系统提示。"
                                )), card!!))!!.apply {
                                    // Blank replies also go to onFailure, so success never shows
                                    // empty feedback.
                                    if (isBlank()) throw IllegalArgumentException("模型没有返回反馈")
                                }
                            }.onSuccess { text ->
                                activity.main.post(Runnable {
                                    // Success and failure both reset generating on the main
                                    // thread, so the button re-enables however the task ends.
                                    feedback.value = text
                                    generating.value = false
                                    activity.addRelationshipEvent(card!!, "换装：" + outfit.name, text)
                                })
                            }.onFailure { e ->
                                activity.main.post(Runnable {
                                    generating.value = false
                                    activity.toast("角色反馈生成失败：" + MainActivity.friendlyError(e))
                                })
                            }
                        })
                    } else {
                        activity.toast("聊天正在生成，请稍候")
                    }
                },
                modifier = Modifier.weight(1f).height(48.dp),
                enabled = !generating.value
            ) {
                // Spinner replaces the icon only while generating.
                if (generating.value) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        strokeWidth = 2.dp
                    )
                } else {
                    Icon(imageVector = Icons.Outlined.RecordVoiceOver, contentDescription = null)
                }
                Spacer(Modifier.width(6.dp))
                Text(if (generating.value) "回应中" else "问问角色")
            }
        }
    }
}
