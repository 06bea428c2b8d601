package com.lorsalix.shiyu

// Uses the card id as the list item key.
internal object ComposeActivityMomentPermissionsPageClosure1x8 : Function1<MainActivity.Card, String> {
        override fun invoke(card: MainActivity.Card): String = card.id
    }
