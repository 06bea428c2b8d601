package com.lorsalix.shiyu

// Default content type of a session item: none.
internal object ComposeActivityRoleProfilePageInvokeInlinedItemsDefaultClosure1x1 : (MainActivity.Chat) -> Any? {
  override fun invoke(item: MainActivity.Chat): Any? = null
}
