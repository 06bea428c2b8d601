package com.lorsalix.shiyu

internal class ComposeActivityAppearancePageClosure1x7x1(
    private val activity: ComposeActivity,
    private val index: Int,
    private val setThemeStyle: (Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        activity.prefs.edit().putInt("theme_style", index).apply()
        setThemeStyle(index)
    }
}
