/*
 * Builds one titled group of ten menu entries for a single lazy-list item, and each entry pairs an
 * outlined icon with a title and a subtitle. Every title and nine of the ten subtitles come from
 * activity.ui, which is given a Chinese and an English text. The language entry instead shows the
 * caller-supplied languageLabel as its subtitle. Each click handler is its own object from the
 * ComposeActivityProfilePageClosure1x5x1 to 1x5x10 classes, and each is built with the same
 * activity.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.material.icons.outlined.Hub
import androidx.compose.material.icons.outlined.Language
import androidx.compose.material.icons.outlined.NotificationsActive
import androidx.compose.material.icons.outlined.Palette
import androidx.compose.material.icons.outlined.PendingActions
import androidx.compose.material.icons.outlined.Pets
import androidx.compose.material.icons.outlined.Public
import androidx.compose.material.icons.outlined.RecordVoiceOver
import androidx.compose.material.icons.outlined.Science
import androidx.compose.runtime.Composable

/**
 * Implements the composable function type that takes a LazyItemScope, so an instance can be passed
 * directly wherever item content of that type is expected. It holds only the activity and the
 * language label, both as read-only fields, and keeps no other state between recompositions.
 */
internal class ComposeActivityProfilePageClosure1x5(
    private val activity: ComposeActivity,
    private val languageLabel: String
) : @Composable (LazyItemScope) -> Unit {
    /**
     * The annotation is needed on the override so that the body may call composable functions such
     * as activity.MenuGroup, and so that the method matches the composable function type it
     * implements.
     */
    @Composable
    override fun invoke(items: LazyItemScope) {
        // The entry list is rebuilt on every call, so the ui texts reflect whatever activity.ui
        // returns at that recomposition. languageLabel comes from the constructor rather than from
        // ui and cannot change on an existing instance, so showing a different label takes a new
        // instance. Entries are passed in list order, with the language entry sixth of ten.
        activity.MenuGroup(
            title = activity.ui("模型与偏好", "Models & preferences"),
            entries = listOf(
                ComposeActivity.MenuEntry(
                    icon = Icons.Outlined.AccountCircle,
                    title = activity.ui("用户资料", "User profile"),
                    subtitle = activity.ui("昵称、头像与个人信息", "Name, avatar and personal information"),
                    onClick = ComposeActivityProfilePageClosure1x5x1(activity)
                ),
                ComposeActivity.MenuEntry(
                    icon = Icons.Outlined.Hub,
                    title = activity.ui("模型设置", "Model settings"),
                    subtitle = activity.ui("添加、切换模型供应商与生成参数", "Providers, models and generation parameters"),
                    onClick = ComposeActivityProfilePageClosure1x5x2(activity)
                ),
                ComposeActivity.MenuEntry(
                    icon = Icons.Outlined.PendingActions,
                    title = activity.ui("生成任务", "Generation tasks"),
                    subtitle = activity.ui("查看正在生成的回复与最近记录", "Active generations and recent history"),
                    onClick = ComposeActivityProfilePageClosure1x5x3(activity)
                ),
                ComposeActivity.MenuEntry(
                    icon = Icons.Outlined.RecordVoiceOver,
                    title = activity.ui("语音模型", "Voice models"),
                    subtitle = activity.ui("本地与在线 TTS、音色和语速", "Local and online TTS, voice and speed"),
                    onClick = ComposeActivityProfilePageClosure1x5x4(activity)
                ),
                ComposeActivity.MenuEntry(
                    icon = Icons.Outlined.Palette,
                    title = activity.ui("外观与动画", "Appearance & motion"),
                    subtitle = activity.ui("主题模式、系统栏与页面过渡", "Theme, system bars and transitions"),
                    onClick = ComposeActivityProfilePageClosure1x5x5(activity)
                ),
                ComposeActivity.MenuEntry(
                    icon = Icons.Outlined.Language,
                    title = activity.ui("语言", "Language"),
                    subtitle = languageLabel,
                    onClick = ComposeActivityProfilePageClosure1x5x6(activity)
                ),
                ComposeActivity.MenuEntry(
                    icon = Icons.Outlined.Public,
                    title = activity.ui("现实感知增强", "Reality awareness"),
                    subtitle = activity.ui("让角色自然了解当前日期、时间与时区", "Share the current date, time and time zone"),
                    onClick = ComposeActivityProfilePageClosure1x5x7(activity)
                ),
                ComposeActivity.MenuEntry(
                    icon = Icons.Outlined.Pets,
                    title = activity.ui("桌宠模式", "Desktop pet"),
                    subtitle = activity.ui("悬浮角色、语音回复、Live2D 与屏幕互动", "Floating character, voice, Live2D and screen actions"),
                    onClick = ComposeActivityProfilePageClosure1x5x8(activity)
                ),
                ComposeActivity.MenuEntry(
                    icon = Icons.Outlined.Science,
                    title = activity.ui("实验性功能", "Experimental"),
                    subtitle = activity.ui("玻璃界面、透明栏与微信接入", "Glass UI, transparent bars and WeChat"),
                    onClick = ComposeActivityProfilePageClosure1x5x9(activity)
                ),
                ComposeActivity.MenuEntry(
                    icon = Icons.Outlined.NotificationsActive,
                    title = activity.ui("应用通知", "App notifications"),
                    subtitle = activity.ui("主动消息与通知设置", "Proactive messages and notification settings"),
                    onClick = ComposeActivityProfilePageClosure1x5x10(activity)
                )
            )
        )
    }
}
