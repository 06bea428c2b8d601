/*
 * Compares chats by their updated value with the largest first.
 */
package com.lorsalix.shiyu

import java.util.Comparator

class ComposeActivityWeixinLinkPageLambdaInlinedSortedByDescendingClosure1317x1 : Comparator<MainActivity.Chat> {
    override fun compare(a: MainActivity.Chat, b: MainActivity.Chat): Int {
        // The arguments are swapped, so updated 9 sorts ahead of 5.
        return compareValues(b.updated, a.updated)
    }
}
