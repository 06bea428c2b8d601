/*
 * Opens the role-post moments page from chat, first storing CHAT in momentRolePostBackPage, then
 * switching composePage, after hiding the tool panel.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

// 角色动态 페이지 열기
internal class ChatPageToolItem19Action(
    private val activity: ComposeActivity,
    private val showTools: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showTools.value = false
        activity.momentRolePostBackPage = Page.CHAT
        activity.composePage = Page.MOMENT_ROLE_POST
    }

}
