/*
 * Builds item keys for the role's cards from "role_" and the position alone, ignoring the card
 * value.
 */
package com.lorsalix.shiyu

object ComposeActivityGhostCardGameClosure3x1x2x1 : (Int, Int) -> Any {
        override fun invoke(index: Int, card: Int): Any = "role_" + index
    }
