/*
 * Maps a role card to its id string, keeping no state.
 */
package com.lorsalix.shiyu


internal object ComposeActivityWorldWardrobePageClosure1x2x1x1 : Function1<MainActivity.Card, String> {
    override fun invoke(it: MainActivity.Card): String {
     return it.id
    }
}
