/*
 * Renders one lazy-list item: an info banner with the travel-explore icon and a fixed title and
 * body, drawn by the activity's InfoBanner.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.TravelExplore
import androidx.compose.runtime.Composable

internal class ComposeActivityWebSearchPageClosure1x1(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Arguments go in the order icon, title, body; both texts are escaped string literals, so
        // rewording means editing these escapes, and nothing passed here depends on state.
        activity.InfoBanner(
            Icons.Outlined.TravelExplore,
            "\u5185\u7f6e\u5fc5\u5e94\u641c\u7d22",
            "\u7528\u6237\u53ef\u4ee5\u624b\u52a8\u8054\u7f51\uff0c\u89d2\u8272\u4e5f\u80fd\u5728\u9700\u8981\u6700\u65b0\u8d44\u6599\u6216\u4e0d\u786e\u5b9a\u7b54\u6848\u65f6\u81ea\u884c\u641c\u7d22\uff0c\u518d\u6839\u636e\u771f\u5b9e\u7ed3\u679c\u7ee7\u7eed\u56de\u590d\u3002"
        )
    }

}
