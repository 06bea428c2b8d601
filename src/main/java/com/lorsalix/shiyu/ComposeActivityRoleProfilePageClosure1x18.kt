package com.lorsalix.shiyu

import org.json.JSONObject

/**
 * List key of a JSON entry: its "id" value.
 */
internal object ComposeActivityRoleProfilePageClosure1x18 : (JSONObject) -> Any {
  override fun invoke(it: JSONObject): Any = it.optString("id")
}
