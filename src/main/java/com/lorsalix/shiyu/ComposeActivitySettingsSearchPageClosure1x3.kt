/*
 * Maps a menu entry to its title, returned typed as Any.
 */
package com.lorsalix.shiyu

internal object ComposeActivitySettingsSearchPageClosure1x3 : (ComposeActivity.MenuEntry) -> Any {

    override fun invoke(it: ComposeActivity.MenuEntry): Any =
        it.title
}
