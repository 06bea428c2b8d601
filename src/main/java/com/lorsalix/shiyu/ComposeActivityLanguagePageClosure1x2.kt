package com.lorsalix.shiyu

/** Key of a language option: its code. */
internal object ComposeActivityLanguagePageClosure1x2 : (Triple<String, String, String>) -> Any {
    override fun invoke(option: Triple<String, String, String>): Any = option.first
}
