package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

// 联网 켜져 있으면 다음 전송에 검색 사용, 꺼져 있으면 联网 설정 페이지로 이동
internal class ChatPageToolItem18Action(
    private val activity: ComposeActivity,
    private val showTools: MutableState<Boolean>,
    private val webSearchNext: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showTools.value = false
        if (activity.prefs.getBoolean("web_search_enabled", true)) {
            webSearchNext.value = true
        } else {
            activity.toast("请先开启联网搜索")
            activity.webSearchBackPage = Page.CHAT
            activity.composePage = Page.WEB_SEARCH
        }
    }

}
