package com.lorsalix.shiyu

/** Stores the chosen interface language and redraws the pages. */
internal class ComposeActivityLanguagePageClosure1x3x1(
    private val selected: String,
    private val item: Triple<String, String, String>,
    private val activity: ComposeActivity,
) : () -> Unit {
    override fun invoke() {
        if (selected == item.first) return
        activity.prefs.edit().putString("app_language", item.first).apply()
        activity.uiRevision++
        activity.toast(activity.ui("已切换为" + item.second, "Language: " + item.second))
    }
}
