/*
 * Compares moment posts by createdAt with the arguments swapped, so sorting gives descending
 * timestamps.
 */
package com.lorsalix.shiyu

class ComposeActivitySaveMomentsInlinedSortedByDescendingClosure : Comparator<ComposeActivity.MomentPost> {
    // Newest moments first
    override fun compare(a: ComposeActivity.MomentPost, b: ComposeActivity.MomentPost): Int {
        return compareValues(b.createdAt, a.createdAt)
    }
}
