package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

// Keeps the edits as a draft (not yet written into the card) and leaves the page.
internal class ComposeActivityRoleSettingsPageClosure3x16x1x1(
    private val card: MainActivity.Card,
    private val activity: ComposeActivity,
    private val draftKey: String,
    private val name: MutableState<String>,
    private val desc: MutableState<String>,
    private val persona: MutableState<String>,
    private val greeting: MutableState<String>,
    private val frontend: MutableState<String>,
    private val worldBook: MutableState<String>,
    private val regex: MutableState<String>,
    private val preset: MutableState<String>,
    private val avatarSource: MutableState<String>,
    private val patSelf: MutableState<String>,
    private val patUser: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        roleSettingsPagePersistDraft(card, activity, draftKey, name, desc, persona, greeting, frontend, worldBook, regex, preset, avatarSource, patSelf, patUser)
        activity.toast("草稿已保存在本机")
        activity.composePage = activity.roleBackPage
    }
}
