package com.lorsalix.shiyu

import org.json.JSONObject

// Content type of the relationship entry at an index.
internal class ComposeActivityRoleProfilePageInvokeInlinedItemsDefaultClosure1x7(
    private val contentType: (JSONObject) -> Any?,
    private val items: List<JSONObject>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
