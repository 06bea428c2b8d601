package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Psychology
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

// The items of the role settings list (RoleSettingsPageItems), one function per item.

internal fun roleSettingsItem1(activity: ComposeActivity): @Composable LazyItemScope.() -> Unit =
    { ComposeActivityRoleSettingsPageClosure3x1(activity)(this) }

internal fun roleSettingsItem2(
    card: MainActivity.Card,
    activity: ComposeActivity,
    avatarSource: MutableState<String>,
    picker: ManagedActivityResultLauncher<Array<String>, Uri?>,
): @Composable LazyItemScope.() -> Unit = RoleSettingsPageAvatarItem(card, activity, avatarSource, picker)

internal fun roleSettingsItem3(activity: ComposeActivity, name: MutableState<String>) = RoleSettingsPageNameField(activity, name)

internal fun roleSettingsItem4(desc: MutableState<String>) = RoleSettingsPageDescField(desc)

internal fun roleSettingsItem5(persona: MutableState<String>) = RoleSettingsPagePersonaField(persona)

internal fun roleSettingsItem6(greeting: MutableState<String>) = RoleSettingsPageGreetingField(greeting)

internal fun roleSettingsItem10(regex: MutableState<String>): @Composable LazyItemScope.() -> Unit =
    { ComposeActivityRoleSettingsPageClosure3x10(regex)(this) }

internal fun roleSettingsItem11(preset: MutableState<String>): @Composable LazyItemScope.() -> Unit =
    { ComposeActivityRoleSettingsPageClosure3x11(preset)(this) }

internal fun roleSettingsItem12(activity: ComposeActivity): @Composable LazyItemScope.() -> Unit =
    { ComposeActivityRoleSettingsPageClosure3x12(activity)(this) }

internal fun roleSettingsItem13(
    activity: ComposeActivity,
    patSelf: MutableState<String>,
    patUser: MutableState<String>,
): @Composable LazyItemScope.() -> Unit = {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        activity.StyledField(patSelf.value, ComposeActivityRoleSettingsPageClosure3x13x1x1x1x1(patSelf), "拍一拍角色的部位")
        activity.StyledField(patUser.value, { patUser.value = it.take(40) }, "角色拍一拍你的部位")
    }
}

internal fun roleSettingsItem14(activity: ComposeActivity): @Composable LazyItemScope.() -> Unit =
    { activity.SectionTitle("记忆") }

internal fun roleSettingsItem15(activity: ComposeActivity, memoryCount: Int): @Composable LazyItemScope.() -> Unit = {
    activity.SettingButton(Icons.Outlined.Psychology, "角色记忆", "已记住 $memoryCount 条") { activity.composePage = Page.MEMORY }
}

internal fun roleSettingsItem16(
    card: MainActivity.Card,
    activity: ComposeActivity,
    draftKey: String,
    name: MutableState<String>,
    desc: MutableState<String>,
    persona: MutableState<String>,
    greeting: MutableState<String>,
    frontend: MutableState<String>,
    worldBook: MutableState<String>,
    regex: MutableState<String>,
    preset: MutableState<String>,
    avatarSource: MutableState<String>,
    patSelf: MutableState<String>,
    patUser: MutableState<String>,
    draftResolved: MutableState<Boolean>,
): @Composable LazyItemScope.() -> Unit = {
    ComposeActivityRoleSettingsPageClosure3x16(
        card, activity, draftKey, name, desc, persona, greeting, frontend, worldBook, regex, preset, avatarSource, patSelf, patUser, draftResolved
    )(this)
}
