/*
 * Maps a card to the key "comment_" plus its id; an id of "a" gives "comment_a".
 */
package com.lorsalix.shiyu

internal object ComposeActivityMomentPermissionsPageClosure1x11 : (MainActivity.Card) -> Any {
    override fun invoke(card: MainActivity.Card): Any = "comment_${card.id}"
}
