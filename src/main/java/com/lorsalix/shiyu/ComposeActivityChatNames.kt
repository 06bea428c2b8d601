package com.lorsalix.shiyu

/** [text] with {{char}} as [card]'s name and {{user}} as the name of [chat]'s own identity (else the active one). */
internal fun ComposeActivity.fillNames(text: String, card: MainActivity.Card, chat: MainActivity.Chat): String =
    text.replace("{{char}}", card.name).replace("{{user}}", MainActivity.identityFor(prefs, chat).name)
