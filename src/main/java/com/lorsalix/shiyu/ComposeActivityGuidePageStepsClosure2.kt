package com.lorsalix.shiyu

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.*

/** The steps of the newbie guide, in order. */
internal object ComposeActivityGuidePageStepsClosure2 : () -> List<ComposeActivity.NewbieGuideStep> {
    override fun invoke(): List<ComposeActivity.NewbieGuideStep> = listOf(
        ComposeActivity.NewbieGuideStep(
            Icons.Outlined.Cloud, "连接 AI 服务", "时遇本身不提供模型。先添加一个兼容 OpenAI 的服务商，填入接口地址、API Key 并选择模型。",
            listOf("API Key 只保存在本机", "也可以使用应用内的本地模型"), Page.API, "去配置 API"
        ),
        ComposeActivity.NewbieGuideStep(
            Icons.Outlined.PersonAdd, "创建或导入角色", "在角色页新建角色，或从角色卡中心导入他人分享的角色卡。",
            listOf("角色设定越具体，对话越稳定", "开场白会作为对话的第一条消息"), Page.CREATE_ROLE, "创建角色"
        ),
        ComposeActivity.NewbieGuideStep(
            Icons.Outlined.Forum, "开始对话", "选择角色开始聊天。长按消息可以重新生成、编辑或收藏，右上角进入对话设置。",
            listOf("对话设置里可以调整记忆、主动消息与语音"), null, null
        ),
        ComposeActivity.NewbieGuideStep(
            Icons.Outlined.Palette, "调整外观", "选择深浅模式和主题风格，设置聊天背景、气泡颜色与字号。",
            listOf("外观配置可以导出分享给朋友"), Page.APPEARANCE, "打开外观设置"
        ),
        ComposeActivity.NewbieGuideStep(
            Icons.Outlined.Backup, "备份数据", "所有数据保存在本机。定期导出加密备份，换机或重装时即可完整恢复。",
            listOf("设置备份密码后 API Key 也会一起备份"), Page.BACKUP, "去备份"
        ),
    )
}
