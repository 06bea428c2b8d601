package com.lorsalix.shiyu

/**
 * List key of a session: its id.
 */
internal object ComposeActivityRoleProfilePageClosure1x13 : (MainActivity.Chat) -> Any {
  override fun invoke(it: MainActivity.Chat): Any = it.id
}
