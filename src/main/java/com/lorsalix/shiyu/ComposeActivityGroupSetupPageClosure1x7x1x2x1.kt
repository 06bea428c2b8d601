package com.lorsalix.shiyu

/** 默认群名：成员名字。 */
internal object ComposeActivityGroupSetupPageClosure1x7x1x2x1 : (MainActivity.Card) -> CharSequence {
    override fun invoke(card: MainActivity.Card): CharSequence = card.name
}
