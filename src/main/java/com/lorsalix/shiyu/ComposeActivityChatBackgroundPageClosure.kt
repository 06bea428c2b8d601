package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.Wallpaper
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

// This chat's own background: an image from the device and/or a colour; empty follows the global chat background.
internal class ComposeActivityChatBackgroundPageClosure(
    private val activity: ComposeActivity,
    private val chat: MainActivity.Chat,
    private val image: MutableState<String>,
    private val color: MutableState<String>,
    private val pickImage: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.item {
            activity.InfoBanner(Icons.Outlined.Wallpaper, "只作用于当前对话", "留空时跟随外观设置中的全局聊天背景。")
        }
        scope.item { activity.SectionTitle("背景图片") }
        if (image.value.isNotBlank()) scope.item {
            activity.RemoteArtwork(image.value, Modifier.fillMaxWidth().height(180.dp).clip(RoundedCornerShape(16.dp)))
        }
        scope.item {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = pickImage, modifier = Modifier.weight(1f).height(46.dp)) { Text(if (image.value.isBlank()) "选择图片" else "更换图片") }
                if (image.value.isNotBlank()) OutlinedButton(onClick = { image.value = "" }, modifier = Modifier.weight(1f).height(46.dp)) { Text("移除图片") }
            }
        }
        scope.item { activity.SectionTitle("背景颜色") }
        scope.item {
            activity.ColorSwatchSelector(
                "颜色", color.value,
                listOf("" to "默认", "#FFF7F8F4" to "米白", "#FFFFE4E8" to "樱粉", "#FFE3F1EE" to "青岚", "#FFE8EAF6" to "雾蓝", "#FF1D1D1F" to "夜色")
            ) { color.value = it }
        }
        scope.item { activity.ColorHexInput("自定义颜色", color.value) { color.value = it } }
        scope.item {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(
                    onClick = {
                        image.value = ""
                        color.value = ""
                    },
                    modifier = Modifier.weight(1f).height(46.dp)
                ) { Text("跟随全局") }
                Button(
                    onClick = {
                        val normalized = activity.normalizeStoredColor(color.value)
                        if (normalized == null) {
                            activity.toast("颜色格式应为 #RRGGBB 或 #AARRGGBB")
                        } else {
                            chat.backgroundImage = image.value
                            chat.backgroundColor = normalized
                            activity.save()
                            activity.uiRevision++
                            activity.chatUiRevision++
                            activity.toast("对话背景已保存")
                            activity.goBack()
                        }
                    },
                    modifier = Modifier.weight(1f).height(46.dp)
                ) { Text("保存") }
            }
        }
    }
}
