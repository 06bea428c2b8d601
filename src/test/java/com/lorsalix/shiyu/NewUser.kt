package com.lorsalix.shiyu

import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import org.junit.rules.TestRule
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/**
 * Test helper: a new user's taps on the running ComposeActivity. [start] passes the start as a user does (the age
 * confirmation answered by taps, onboarding), [open] taps along labels (texts or icon descriptions), scrolling the
 * page's lists to each one.
 */
internal class NewUser(private val compose: AndroidComposeTestRule<out TestRule, out ComponentActivity>) {
    private val activity get() = compose.activity as ComposeActivity
    val page get() = activity.composePage
    private val vertical = SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)

    /** From the start-up screen to the main tabs (the community invite declined). */
    fun start(): NewUser {
        compose.mainClock.advanceTimeBy(1_000)
        open("进入时遇", "我已年满 18 周岁", "我已阅读并同意服务条款", "确认并进入", "下一步", "下一步", "开始使用", "以后再说")
        check(page == Page.MAIN) { "the start ended on $page" }
        return this
    }

    /** Taps each label in turn; returns the page reached. */
    fun open(vararg labels: String): Page {
        labels.forEach(::tap)
        return page
    }

    /** Brings the first on-screen node matching [matcher] into view (scrolling the page's lists) and returns its index. */
    private fun find(matcher: SemanticsMatcher, what: String): Int {
        val root = activity.window.decorView
        fun first() = compose.onAllNodes(matcher).fetchSemanticsNodes().indexOfFirst {
            val c = it.boundsInWindow.center // the main pager also lays out the tabs beside the shown one
            c.x in 0f..root.width.toFloat() && c.y in 0f..root.height.toFloat()
        }.takeIf { it >= 0 }
        var i = first()
        val lists = compose.onAllNodes(vertical)
        for (l in lists.fetchSemanticsNodes().indices) {
            if (i != null) break
            runCatching { lists[l].performScrollToNode(matcher) }
            i = first()
        }
        checkNotNull(i) { "no $what on $page" }
        runCatching { compose.onAllNodes(matcher)[i].performScrollTo() }
        return i
    }

    fun tap(label: String) {
        val node = (hasText(label) or hasContentDescription(label)) and hasClickAction() and isEnabled() // a disabled button can't be tapped
        compose.onAllNodes(node)[find(node, "\"$label\" to tap")].performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForIdle()
    }

    /** Types [text] into the first text field on the page. */
    fun type(text: String) {
        compose.onAllNodes(hasSetTextAction())[find(hasSetTextAction(), "text field")].performTextInput(text)
        compose.waitForIdle()
    }

    /** The chat stand-in at [endpoint] as the active provider with [key], as the user would set it up on the provider page. */
    fun useProvider(endpoint: String, key: String = "sk-test", model: String = "role-model") = compose.runOnUiThread {
        val provider = ComposeActivity.ProviderConfig("p1", "本机", endpoint, model)
        activity.saveCustomProviders(listOf(provider))
        activity.activateProvider(provider)
        activity.secure.put(key)
    }

    /** Waits for work that ends on the main thread (downloads, replies), running its posted tasks. */
    fun await(timeoutMillis: Long = 10_000, condition: () -> Boolean) = runCatching {
        compose.waitUntil(timeoutMillis) { shadowOf(Looper.getMainLooper()).idle(); condition() }
    }.let { condition() }

    fun back() {
        compose.runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
    }
}
