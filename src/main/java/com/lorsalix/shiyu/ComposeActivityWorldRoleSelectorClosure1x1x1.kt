/*
 * Maps a role card to its id string, holding no state.
 */
package com.lorsalix.shiyu

import kotlin.jvm.functions.Function1

internal object ComposeActivityWorldRoleSelectorClosure1x1x1 : Function1<MainActivity.Card, String> {
    override fun invoke(it: MainActivity.Card): String {
     return it.id
    }
}
