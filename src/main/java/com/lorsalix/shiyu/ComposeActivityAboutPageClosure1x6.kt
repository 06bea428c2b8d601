/*
 * Renders an about page list item announcing a newer version, built from the version and URL
 * strings passed in. When the URL is blank, the subtitle and the click target both fall back to
 * the project website, so the item still leads somewhere. Otherwise the subtitle shows the URL
 * itself and a click opens it.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.NewReleases
import androidx.compose.runtime.Composable

/** About page list item announcing an available update; falls back to the website when no URL is known. */
internal class ComposeActivityAboutPageClosure1x6(
    private val activity: ComposeActivity,
    private val updateVersion: String,
    private val updateUrl: String,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope) {
        with(activity) {
            // Arguments are positional: icon, title, subtitle, then click handler. For example,
            // version 2.1 with an empty URL gives a title ending in 2.1 and the website label as
            // the subtitle.
            SettingButton(
                Icons.Outlined.NewReleases,
                "发现新版本 " + updateVersion,
                if (updateUrl.isBlank()) {
                    "时遇官网"
                } else {
                    updateUrl
                },
                {
                    // isBlank also treats a whitespace-only URL as missing, so such a value opens
                    // the website instead.
                    activity.openWebLink(
                        if (updateUrl.isBlank()) {
                            "https://app-home.example/"
                        } else {
                            updateUrl
                        },
                        "无法打开更新页面",
                    )
                },
            )
        }
    }
}
