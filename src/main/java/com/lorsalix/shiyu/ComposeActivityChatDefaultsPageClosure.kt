package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Defaults new chats start with: private chats, then group chats, then the save button.
internal class ComposeActivityChatDefaultsPageClosure(
    private val activity: ComposeActivity,
    private val privateMinState: MutableState<String>,
    private val privateMaxState: MutableState<String>,
    private val privateBurstState: MutableState<String>,
    private val groupMinState: MutableState<String>,
    private val groupMaxState: MutableState<String>,
    private val groupBurstState: MutableState<String>,
    private val roundsState: MutableState<String>,
    private val probabilityState: MutableState<String>,
    private val immersiveState: MutableState<Boolean>,
    private val privateDecisionState: MutableState<Boolean>,
    private val relayState: MutableState<Boolean>,
    private val autonomousState: MutableState<Boolean>,
    private val topicsState: MutableState<Boolean>,
    private val groupDecisionState: MutableState<Boolean>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.item(content = ComposeActivityChatDefaultsPageClosure1x1(activity))
        scope.item(content = ComposeActivityChatDefaultsPageClosure1x2(activity))
        scope.item {
            Surface(shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surface) {
                Column(Modifier.fillMaxWidth().padding(15.dp)) {
                    activity.ChatSettingSwitch("沉浸模式", "隐藏系统提示，像真实聊天一样", immersiveState.value, ComposeActivityChatDefaultsPageClosure1x3x1x1x1x1x1(immersiveState))
                    activity.ChatSettingSwitch("角色自主决定是否回复", "角色可以选择暂时不回", privateDecisionState.value, ComposeActivityChatDefaultsPageClosure1x3x1x1x2x1x1(privateDecisionState))
                }
            }
        }
        scope.item { activity.StyledField(privateMinState.value, { privateMinState.value = it.filter(Char::isDigit).take(5) }, "主动消息最短间隔（分钟）") }
        scope.item { activity.StyledField(privateMaxState.value, { privateMaxState.value = it.filter(Char::isDigit).take(5) }, "主动消息最长间隔（分钟）") }
        scope.item { activity.StyledField(privateBurstState.value, { privateBurstState.value = it.filter(Char::isDigit).take(2) }, "随机连发上限（1-20）") }
        scope.item { activity.SectionTitle("群聊默认") }
        scope.item {
            Surface(shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surface) {
                Column(Modifier.fillMaxWidth().padding(15.dp)) {
                    activity.ChatSettingSwitch("自动接力", "角色之间按轮数继续对话", relayState.value) { relayState.value = it }
                    activity.ChatSettingSwitch("自主发言", "角色可以不等用户开口", autonomousState.value) { autonomousState.value = it }
                    activity.ChatSettingSwitch("主动话题", "冷场时由角色开启新话题", topicsState.value) { topicsState.value = it }
                    activity.ChatSettingSwitch("角色自主决定是否回复", "每个角色按概率决定是否接话", groupDecisionState.value) { groupDecisionState.value = it }
                }
            }
        }
        scope.item { activity.StyledField(roundsState.value, { roundsState.value = it.filter(Char::isDigit).take(4) }, "接力轮数（1-9999）") }
        scope.item { activity.StyledField(probabilityState.value, { probabilityState.value = it.filter(Char::isDigit).take(3) }, "回复概率（0-100）") }
        scope.item { activity.StyledField(groupMinState.value, { groupMinState.value = it.filter(Char::isDigit).take(5) }, "主动消息最短间隔（分钟）") }
        scope.item { activity.StyledField(groupMaxState.value, { groupMaxState.value = it.filter(Char::isDigit).take(5) }, "主动消息最长间隔（分钟）") }
        scope.item(content = ComposeActivityChatDefaultsPageClosure1x10(activity, groupBurstState))
        scope.item(content = ComposeActivityChatDefaultsPageClosure1x11(
            activity, privateMinState, privateMaxState, privateBurstState, groupMinState, groupMaxState, groupBurstState, roundsState,
            probabilityState, immersiveState, privateDecisionState, relayState, autonomousState, topicsState, groupDecisionState
        ))
    }
}
