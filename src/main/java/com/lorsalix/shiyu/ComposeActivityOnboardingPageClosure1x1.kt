/*
 * Renders one onboarding pager page from a list of (icon, title, body) triples. The page index
 * picks one triple. The whole triple goes to ComposeActivityOnboardingPageClosure1x1x1x1 as the
 * content of a rounded surface, followed by title and body texts, all centred in a full-size
 * column.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ComposeActivityOnboardingPageClosure1x1(
    private val pages: List<Triple<ImageVector, String, String>>
) : @Composable (PagerScope, Int) -> Unit {
    @Composable
    override fun invoke(pagerScope: PagerScope, page: Int) {
        // page must be a valid index into pages; the pager's page count has to match the list size
        // or this throws IndexOutOfBoundsException.
        val entry = this.pages[page]
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The content block receives the full triple, so it decides what to draw inside the 22
            // dp rounded container.
            Surface(shape = RoundedCornerShape(22.dp), color = MaterialTheme.colorScheme.primaryContainer, content = ComposeActivityOnboardingPageClosure1x1x1x1(entry))
            // The second element is the title; its 22 dp top padding separates it from the
            // surface.
            Text(text = entry.second, modifier = Modifier.padding(top = 22.dp), fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
            // The body uses a 21 sp line height, 1.5 times its 14 sp font, with 14 dp side and 10
            // dp top spacing.
            Text(text = entry.third, fontSize = 14.sp, lineHeight = 21.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(horizontal = 14.dp).padding(top = 10.dp))
        }
    }
}
