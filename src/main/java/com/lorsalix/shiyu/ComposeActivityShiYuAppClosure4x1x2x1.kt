/*
 * Picks and draws the screen for the page held in the first element of pageState, as a composable
 * function object that the activity's app tree invokes. Every value it needs arrives through the
 * constructor, so nothing is remembered here between recompositions: the activity, the pager
 * state, and the theme values and setters all belong to the caller. invoke wraps the chosen screen
 * in a full-size Box, which gets safe-drawing inset padding on most pages. It then runs one when
 * over the Page value and calls the matching page composable on the activity. Pages tied to a
 * conversation read the activity's selectedChat and draw nothing while it is null, and the main
 * page hosts a horizontal pager instead of a single screen.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Holds the current page, the activity whose page composables are called, the theme mode and theme
 * style with their setters, and the pager state for the main page. Because it implements the
 * composable function type, an instance can be passed wherever a content lambda is expected and
 * runs through invoke. The theme values and setters are used nowhere else in this class; they are
 * only forwarded to the appearance page.
 */
internal class ComposeActivityShiYuAppClosure4x1x2x1(
    private val pageState: Pair<Page, String>,
    private val activity: ComposeActivity,
    private val themeMode: Int,
    private val setTheme: (Int) -> Unit,
    private val themeStyle: Int,
    private val setThemeStyle: (Int) -> Unit,
    private val pagerState: PagerState
) : @Composable () -> Unit {
    /**
     * The opt-in allows the call to the foundation pager API marked experimental in the main-page
     * branch.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    override operator fun invoke() {
        // Chat, 3D home and listen-together pages are not padded by the safe-drawing insets
        Box(modifier = Modifier.fillMaxSize().then(if (listOf(Page.CHAT, Page.WORLD_HOME_3D, Page.TOGETHER_LISTEN).contains(this.pageState.first)) Modifier else Modifier.windowInsetsPadding(WindowInsets.safeDrawing))) {
            // Dispatches on the Page value alone, so each page shows exactly one screen inside a
            // Box that has already applied or skipped the inset padding. Page values not named
            // below fall through to the empty else branch, which leaves the Box blank instead of
            // failing.
            when (this@ComposeActivityShiYuAppClosure4x1x2x1.pageState.first) {
                // Startup loading, onboarding and adult confirmation take no arguments here;
                // whatever they show comes from the activity they are called on.
                Page.STARTUP_LOADING -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.StartupLoadingPage()
                }
                Page.ONBOARDING -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.OnboardingPage()
                }
                Page.ADULT_CONFIRM -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.AdultConfirmPage()
                }
                // This is the only branch that draws a pager instead of one screen, so pagerState
                // is read only while this page is current. Because the state object comes from the
                // caller, the selected page index stays with the caller and is not reset by this
                // class when another page is shown.
                Page.MAIN -> {
                    // The 76 dp bottom padding keeps the pager's pages out of a strip at the
                    // bottom of the Box. A beyondViewportPageCount of 3 keeps up to three pages on
                    // each side of the visible one composed: with page 0 shown, pages 1 to 3 are
                    // already built, so a swipe does not wait for them. pageContent builds a fresh
                    // ComposeActivityShiYuAppClosure4x1x2x1x1x17 around the activity for each page
                    // call and invokes it with the PagerScope and the page index.
                    HorizontalPager(state = this@ComposeActivityShiYuAppClosure4x1x2x1.pagerState, modifier = Modifier.fillMaxSize().padding(bottom = 76.dp), beyondViewportPageCount = 3, pageContent = { ComposeActivityShiYuAppClosure4x1x2x1x1x17(this@ComposeActivityShiYuAppClosure4x1x2x1.activity)(this, it) })
                }
                Page.CHAT -> {
                    // Conversation pages need a chat, so each such branch reads selectedChat once
                    // and passes that non-null value in. While no chat is selected, the branch
                    // composes nothing and the screen is an empty Box rather than an error. For
                    // example, switching to CHAT with selectedChat null shows a blank area with no
                    // inset padding, because CHAT is one of the unpadded pages.
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.selectedChat?.let {
                        this@ComposeActivityShiYuAppClosure4x1x2x1.activity.ChatPage(it)
                    }
                }
                // Search, rename and the other chat-bound pages below use the same null guard, so
                // selectedChat must be set before switching to any of them for anything to appear.
                Page.CHAT_SEARCH -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.selectedChat?.let {
                        this@ComposeActivityShiYuAppClosure4x1x2x1.activity.ChatSearchPage(it)
                    }
                }
                Page.RENAME_CHAT -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.selectedChat?.let {
                        this@ComposeActivityShiYuAppClosure4x1x2x1.activity.RenameChatPage(it)
                    }
                }
                Page.PROVIDER -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.ProviderPage()
                }
                Page.ADD_PROVIDER -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.AddProviderPage()
                }
                Page.CONNECTION -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.ConnectionPage()
                }
                Page.MODEL -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.ModelPage()
                }
                Page.LOCAL_MODELS -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.LocalModelsPage()
                }
                Page.GENERATION -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.GenerationPage()
                }
                Page.AUXILIARY_MODELS -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.AuxiliaryModelsPage()
                }
                Page.MEMORY -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.MemoryPage()
                }
                Page.CHAT_CONTENT -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.selectedChat?.let {
                        this@ComposeActivityShiYuAppClosure4x1x2x1.activity.ChatContentPage(it)
                    }
                }
                Page.CHAT_CONTEXT -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.selectedChat?.let {
                        this@ComposeActivityShiYuAppClosure4x1x2x1.activity.ChatContextPage(it)
                    }
                }
                Page.CHAT_TTS -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.selectedChat?.let {
                        this@ComposeActivityShiYuAppClosure4x1x2x1.activity.ChatTtsPage(it)
                    }
                }
                Page.DATA -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.DataPage()
                }
                Page.BACKUP -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.BackupPage()
                }
                Page.APP_BEHAVIOR -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.AppBehaviorPage()
                }
                Page.STICKER_RESOURCES -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.StickerResourcesPage()
                }
                Page.GUIDE -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.GuidePage()
                }
                Page.REALITY_AWARENESS -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.RealityAwarenessPage()
                }
                Page.EXPERIMENTAL -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.ExperimentalPage()
                }
                Page.DESKTOP_PET -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.DesktopPetPage()
                }
                Page.SUPPORT -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.SupportPage()
                }
                Page.USER_PROFILE -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.UserProfilePage()
                }
                Page.IDENTITIES -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.IdentitiesPage()
                }
                // CHAT_IDENTITY is chat-bound while IDENTITIES above is not; only the former
                // receives the selected chat and can come up blank.
                Page.CHAT_IDENTITY -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.selectedChat?.let {
                        this@ComposeActivityShiYuAppClosure4x1x2x1.activity.ChatIdentityPage(it)
                    }
                }
                Page.MOMENTS -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.MomentsPage()
                }
                Page.MUSIC -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.NeteaseMusicPage()
                }
                // Listen-together is one of the three unpadded pages, so it gets the whole Box,
                // including the area under system bars and cutouts that safeDrawing would
                // otherwise pad away.
                Page.TOGETHER_LISTEN -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.TogetherListenPage()
                }
                Page.WORLD_GAMES -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.WorldGamesPage()
                }
                Page.WORLD_HOME -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.WorldHomePage()
                }
                Page.WORLD_ACTIVITY -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.WorldActivityPage()
                }
                // The 3D home shares that edge-to-edge treatment, while the plain home page above
                // it is padded like the rest.
                Page.WORLD_HOME_3D -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.WorldHome3dPage()
                }
                // Moment comments takes no chat, unlike moment share further down, so it renders
                // even when selectedChat is null.
                Page.MOMENT_COMMENTS -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.MomentCommentsPage()
                }
                Page.API -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.ApiPage()
                }
                Page.API_ERROR -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.ApiErrorPage()
                }
                Page.MCP_TOOLS -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.McpToolsPage()
                }
                Page.WEB_SEARCH -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.WebSearchPage()
                }
                Page.EMBEDDING_LIBRARY -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.EmbeddingLibraryPage()
                }
                Page.IMAGE_GENERATION -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.ImageGenerationPage()
                }
                Page.TTS -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.TtsPage()
                }
                Page.APPEARANCE -> {
                    // The appearance page is the only one given the theme mode, the theme style
                    // and their setters. The fields are immutable vals, so a change made through
                    // setTheme or setThemeStyle reaches this page only through a new instance
                    // built by the caller with the new values.
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.AppearancePage(this@ComposeActivityShiYuAppClosure4x1x2x1.themeMode, this@ComposeActivityShiYuAppClosure4x1x2x1.setTheme, this@ComposeActivityShiYuAppClosure4x1x2x1.themeStyle, this@ComposeActivityShiYuAppClosure4x1x2x1.setThemeStyle)
                }
                Page.CHAT_APPEARANCE -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.ChatAppearancePage()
                }
                Page.FRAME_RATE -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.FrameRatePage()
                }
                Page.ROLE_SESSIONS -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.RoleSessionsPage()
                }
                Page.ROLE_SETTINGS -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.RoleSettingsPage()
                }
                Page.ROLE_PROFILE -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.RoleProfilePage()
                }
                // Background, memory summary, plot nodes, diaries, proactive settings, the
                // settings page after it and moment share all take the selected chat and share the
                // null guard.
                Page.CHAT_BACKGROUND -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.selectedChat?.let {
                        this@ComposeActivityShiYuAppClosure4x1x2x1.activity.ChatBackgroundPage(it)
                    }
                }
                Page.MEMORY_SUMMARY -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.selectedChat?.let {
                        this@ComposeActivityShiYuAppClosure4x1x2x1.activity.MemorySummaryPage(it)
                    }
                }
                Page.PLOT_NODES -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.selectedChat?.let {
                        this@ComposeActivityShiYuAppClosure4x1x2x1.activity.PlotNodesPage(it)
                    }
                }
                Page.DIARIES -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.selectedChat?.let {
                        this@ComposeActivityShiYuAppClosure4x1x2x1.activity.DiaryPage(it)
                    }
                }
                Page.PROACTIVE -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.selectedChat?.let {
                        this@ComposeActivityShiYuAppClosure4x1x2x1.activity.ProactiveSettingsPage(it)
                    }
                }
                Page.YANDERE -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.selectedChat?.let {
                        this@ComposeActivityShiYuAppClosure4x1x2x1.activity.YandereSettingsPage(it)
                    }
                }
                Page.MOMENT_SHARE -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.selectedChat?.let {
                        this@ComposeActivityShiYuAppClosure4x1x2x1.activity.MomentSharePage(it)
                    }
                }
                Page.CHAT_MODEL -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.selectedChat?.let {
                        this@ComposeActivityShiYuAppClosure4x1x2x1.activity.ChatModelPage(it)
                    }
                }
                // CHAT_MODEL above is per chat and guarded, while CHAT_DEFAULTS takes no chat and
                // always renders.
                Page.CHAT_DEFAULTS -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.ChatDefaultsPage()
                }
                Page.GENERATION_TASKS -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.GenerationTasksPage()
                }
                // Chat detail is the last chat-bound branch; every page after it takes no
                // arguments.
                Page.CHAT_DETAIL -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.selectedChat?.let {
                        this@ComposeActivityShiYuAppClosure4x1x2x1.activity.ChatDetailPage(it)
                    }
                }
                Page.LANGUAGE -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.LanguagePage()
                }
                Page.ABOUT -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.AboutPage()
                }
                Page.UPDATE_HISTORY -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.UpdateHistoryPage()
                }
                Page.TERMS -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.TermsPage()
                }
                Page.DATA_RESCUE -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.DataRescuePage()
                }
                Page.CREATE_ROLE -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.CreateRolePage()
                }
                Page.GROUP_SETUP -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.GroupSetupPage()
                }
                Page.CARD_CENTER -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.CardCenterPage()
                }
                // CARD_EXPORT is drawn by RoleExportPage, so the enum value and the page function
                // names differ; search by the enum when tracing this route.
                Page.CARD_EXPORT -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.RoleExportPage()
                }
                Page.FEEDBACK -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.FeedbackPage()
                }
                Page.IMPORT_PREVIEW -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.ImportPreviewPage()
                }
                Page.COMMUNITY_INVITE -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.CommunityInvitePage()
                }
                Page.MOMENT_PERMISSIONS -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.MomentPermissionsPage()
                }
                Page.MOMENT_ROLE_POST -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.MomentRolePostPage()
                }
                Page.WORLD_WARDROBE -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.WorldWardrobePage()
                }
                // Settings search and the two link pages after it also take no arguments, and all
                // three get the safe-drawing padding, since only CHAT, WORLD_HOME_3D and
                // TOGETHER_LISTEN are excluded.
                Page.SETTINGS_SEARCH -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.SettingsSearchPage()
                }
                Page.QQ_BOT -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.QqBotPage()
                }
                Page.WEIXIN_LINK -> {
                    this@ComposeActivityShiYuAppClosure4x1x2x1.activity.WeixinLinkPage()
                }
                else -> {}
            }
        }
    }

}
