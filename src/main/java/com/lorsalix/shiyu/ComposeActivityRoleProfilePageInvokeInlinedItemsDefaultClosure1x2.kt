package com.lorsalix.shiyu

// Key of the session at an index.
internal class ComposeActivityRoleProfilePageInvokeInlinedItemsDefaultClosure1x2(
    private val key: (MainActivity.Chat) -> Any,
    private val items: List<MainActivity.Chat>,
) : (Int) -> Any {
  override fun invoke(index: Int): Any = key(items[index])
}
