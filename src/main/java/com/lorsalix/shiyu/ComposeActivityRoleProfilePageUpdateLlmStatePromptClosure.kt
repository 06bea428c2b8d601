/*
 * Renders a message as a speaker label, full-width colon and its first 500 body characters.
 */
package com.lorsalix.shiyu

internal object ComposeActivityRoleProfilePageUpdateLlmStatePromptClosure : (MainActivity.Msg) -> CharSequence {
    override fun invoke(message: MainActivity.Msg): CharSequence =
        (if (message.role == "user") "用户" else "角色") + "：" + message.body.take(500)
}
