package com.lorsalix.shiyu

/**
 * Most recently updated sessions first.
 */
internal class ComposeActivityRoleProfilePageInvokeLambdaLambdaInlinedSortedByDescendingClosure1x2x1x3x2x1 : Comparator<MainActivity.Chat> {
  override fun compare(a: MainActivity.Chat, b: MainActivity.Chat): Int = b.updated.compareTo(a.updated)
}
