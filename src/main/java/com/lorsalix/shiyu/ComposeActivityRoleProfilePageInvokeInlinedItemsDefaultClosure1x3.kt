package com.lorsalix.shiyu

// Content type of the session at an index.
internal class ComposeActivityRoleProfilePageInvokeInlinedItemsDefaultClosure1x3(
    private val contentType: (MainActivity.Chat) -> Any?,
    private val items: List<MainActivity.Chat>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
