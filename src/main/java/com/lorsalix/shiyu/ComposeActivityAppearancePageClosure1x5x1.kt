/*
 * Click action for one theme option: it saves index under compose_theme, then applies it through
 * setTheme.
 */
package com.lorsalix.shiyu

internal class ComposeActivityAppearancePageClosure1x5x1(
    private val activity: ComposeActivity,
    private val index: Int,
    private val setTheme: (Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        activity.prefs.edit().putInt("compose_theme", index).apply()
        setTheme(index)
    }
}
