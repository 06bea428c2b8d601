package com.lorsalix.shiyu

// Orders chats with the most recently updated first.
class ComposeActivityQqBotPageLambdaInlinedSortedByDescendingClosure1354x1<T> : Comparator<T> {
    override fun compare(p1: T, p2: T): Int {
        return compareValues((p2 as MainActivity.Chat).updated, (p1 as MainActivity.Chat).updated)
    }
}
