package com.lorsalix.shiyu

import org.json.JSONObject

// Default content type of a relationship entry: none.
internal object ComposeActivityRoleProfilePageInvokeInlinedItemsDefaultClosure1x5 : (JSONObject) -> Any? {
  override fun invoke(item: JSONObject): Any? = null
}
