package com.lorsalix.shiyu

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.lorsalix.shiyu.stubs.FileServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A new user reaches every page of [Page] by taps: through the start (age confirmation, onboarding), then from the
 * main tabs along the tap paths below, going back to MAIN between pages. A seeded role "白露" with its chat stands
 * for what the user would otherwise create first.
 */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComposeActivity>()

    private fun paths(cardUrl: String): Map<Page, List<String>> {
        val chat = listOf("消息", "白露")
        val detail = chat + "聊天设置"
        val api = listOf("我的", "模型设置")
        val me = listOf("我的")
        val world = me + "小世界"
        return mapOf(
            Page.CHAT to chat, Page.CHAT_DETAIL to detail, Page.CHAT_SEARCH to detail + "搜索对话",
            Page.CHAT_MODEL to detail + "对话模型", Page.MEMORY_SUMMARY to detail + "记忆摘要", Page.PLOT_NODES to detail + "剧情节点",
            Page.CHAT_IDENTITY to detail + "我在本对话的身份", Page.CHAT_CONTENT to detail + "世界书、正则与预设",
            Page.CHAT_CONTEXT to detail + "Token 消耗检查器", Page.CHAT_TTS to detail + "语音回复", Page.PROACTIVE to detail + "主动消息",
            Page.YANDERE to detail + "病娇模式", Page.DIARIES to detail + "日记", Page.MOMENT_SHARE to detail + "分享朋友圈给角色",
            Page.CHAT_BACKGROUND to detail + "当前对话背景", Page.RENAME_CHAT to detail + "重命名对话",
            Page.ROLE_PROFILE to chat + "白", Page.ROLE_SETTINGS to chat + listOf("白", "编辑"),
            Page.ROLE_SESSIONS to chat + listOf("白", "查看全部会话"), Page.MEMORY to listOf("角色", "角色设置", "角色记忆"),
            Page.GROUP_SETUP to listOf("消息", "发起群聊"), Page.CREATE_ROLE to listOf("角色", "创建角色"),
            Page.CARD_CENTER to listOf("角色", "角色卡中心"), Page.CARD_EXPORT to listOf("角色", "角色卡中心", "白露"),
            Page.IMPORT_PREVIEW to listOf("角色", "角色卡中心", "✎$cardUrl", "从链接导入"),
            Page.MOMENTS to listOf("朋友圈", "发布动态"), Page.MOMENT_PERMISSIONS to listOf("朋友圈", "朋友圈权限"),
            Page.MOMENT_ROLE_POST to listOf("朋友圈", "邀请角色发布"),
            Page.MOMENT_COMMENTS to listOf("朋友圈", "发布动态", "✎今天去看海了", "发布", "评论"),
            Page.API to api, Page.PROVIDER to api + "模型供应商", Page.ADD_PROVIDER to api + listOf("模型供应商", "添加模型供应商（含本地）"),
            Page.CONNECTION to api + "连接设置", Page.MODEL to api + "模型", Page.GENERATION to api + "生成参数",
            Page.LOCAL_MODELS to api + "App 内本地模型", Page.AUXILIARY_MODELS to api + "视觉与听觉辅助模型",
            Page.MCP_TOOLS to api + "角色工具与 MCP", Page.WEB_SEARCH to api + "联网搜索", Page.EMBEDDING_LIBRARY to api + "嵌入模型实时库",
            Page.IMAGE_GENERATION to api + "生图模型", Page.API_ERROR to api + "API 错误详情", Page.TTS to me + "语音模型",
            Page.USER_PROFILE to me + "用户资料", Page.IDENTITIES to me + listOf("用户资料", "身份设定"),
            Page.GENERATION_TASKS to me + "生成任务", Page.APPEARANCE to me + "外观与动画",
            Page.CHAT_APPEARANCE to me + listOf("外观与动画", "聊天页面样式"), Page.FRAME_RATE to me + listOf("外观与动画", "屏幕刷新率"),
            Page.LANGUAGE to me + "语言", Page.REALITY_AWARENESS to me + "现实感知增强", Page.DESKTOP_PET to me + "桌宠模式",
            Page.EXPERIMENTAL to me + "实验性功能", Page.WEIXIN_LINK to me + listOf("实验性功能", "将角色接入微信"),
            Page.QQ_BOT to me + listOf("实验性功能", "官方 QQ Bot"), Page.APP_BEHAVIOR to me + "应用通知",
            Page.CHAT_DEFAULTS to me + listOf("应用通知", "新对话默认设置"), Page.MUSIC to me + "网易云音乐", Page.WORLD_GAMES to me + "游戏房",
            Page.WORLD_HOME to world, Page.WORLD_HOME_3D to world + "3D 家园", Page.WORLD_WARDROBE to world + "换装间", Page.WORLD_ACTIVITY to world + "共同活动",
            Page.TOGETHER_LISTEN to me + listOf("网易云音乐", "应用内播放", "一起听"), Page.SETTINGS_SEARCH to me + "搜索设置", Page.GUIDE to me + "新手指南", Page.DATA to me + "本地数据", Page.DATA_RESCUE to me + listOf("本地数据", "数据抢救"),
            Page.BACKUP to me + "备份与恢复", Page.STICKER_RESOURCES to me + "表情资源", Page.FEEDBACK to me + "反馈与建议",
            Page.SUPPORT to me + "支持我们", Page.ABOUT to me + "关于时遇", Page.UPDATE_HISTORY to me + listOf("关于时遇", "更新历史"),
            Page.TERMS to me + listOf("关于时遇", "用户协议与使用条款"),
        )
    }

    private val user = NewUser(compose)
    private val page get() = user.page

    private fun backToMain() {
        repeat(8) { if (page == Page.MAIN) return else user.back() }
        error("back doesn't lead to MAIN (stuck on $page)")
    }

    @Test
    fun aNewUserReachesEveryPageByTaps() = FileServer().use { files ->
        val card = MainActivity.Card().apply { name = "白露"; greeting = "你来啦" }
        compose.runOnUiThread {
            compose.activity.cards.add(card)
            compose.activity.chats.add(MainActivity.Chat().apply { cardId = card.id; title = card.name })
            compose.activity.save()
            compose.activity.prefs.edit().putString("music_app_recent", "[${ComposeActivity.NeteaseSong(1, "晴天", "周杰伦", "叶惠美").json()}]").commit()
        }
        val cardUrl = files.put("/cards/wu.json", """{"spec":"chara_card_v2","data":{"name":"雾","first_mes":"早"}}""".toByteArray())
        val reached = setOf(Page.STARTUP_LOADING, Page.ADULT_CONFIRM, Page.ONBOARDING, Page.COMMUNITY_INVITE, user.start().page)
        val paths = paths(cardUrl)
        assertEquals("pages without a tap path", emptySet<Page>(), Page.entries.toSet() - reached - paths.keys)
        val failed = paths.mapNotNull { (target, path) ->
            runCatching {
                backToMain()
                path.forEach { if (it.startsWith("✎")) user.type(it.drop(1)) else user.tap(it) }
                user.await { page == target }
                check(page == target) { "$path led to $page" }
                println("reached $target")
            }.exceptionOrNull()?.let { "$target: ${it.message}" }
        }
        assertEquals("pages not reached", emptyList<String>(), failed)
    }
}
