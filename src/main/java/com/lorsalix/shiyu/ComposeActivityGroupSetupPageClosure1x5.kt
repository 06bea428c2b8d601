package com.lorsalix.shiyu

/** 成员列表的 key：角色 id。 */
internal object ComposeActivityGroupSetupPageClosure1x5 : (MainActivity.Card) -> Any {
    override fun invoke(card: MainActivity.Card): Any = card.id
}
