package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

// Keeps the unfinished role as a local draft and leaves the page.
internal class ComposeActivityCreateRolePageClosure3x14x1x1(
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
    private val avatarUri: MutableState<String>,
    private val patSelf: MutableState<String>,
    private val patUser: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        activity.persistDraft(draftKey, name, desc, persona, greeting, frontend, worldBook, regex, preset, avatarUri, patSelf, patUser)
        activity.toast("草稿已保存在本机")
        activity.goBack()
    }
}
