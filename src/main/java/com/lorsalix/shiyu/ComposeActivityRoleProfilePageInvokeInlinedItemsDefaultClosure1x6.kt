package com.lorsalix.shiyu

import org.json.JSONObject

// Key of the relationship entry at an index.
internal class ComposeActivityRoleProfilePageInvokeInlinedItemsDefaultClosure1x6(
    private val key: (JSONObject) -> Any,
    private val items: List<JSONObject>,
) : (Int) -> Any {
  override fun invoke(index: Int): Any = key(items[index])
}
