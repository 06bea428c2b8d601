package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Badge
import androidx.compose.material.icons.outlined.FileUpload
import androidx.compose.material.icons.outlined.PersonOff
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONObject
import java.io.File

// The bodies of the role, character card and identity pages (ComposeActivity's RoleSettingsPage ... UserProfilePage).

/** A page of this group: back arrow and title, then the page's list. */
@Composable
internal fun RolesPageFrame(activity: ComposeActivity, title: String, subtitle: String, content: LazyListScope.() -> Unit) {
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 6.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { activity.goBack() }) { Icon(Icons.AutoMirrored.Outlined.ArrowBack, "返回") }
            Column(Modifier.weight(1f)) {
                Text(title, fontSize = 20.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                if (subtitle.isNotBlank()) Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
        LazyColumn(
            Modifier.fillMaxSize(), contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 28.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp), content = content
        )
    }
}

/** Shown when the page's role is gone (deleted meanwhile). */
@Composable
private fun RoleMissing(activity: ComposeActivity, title: String) {
    RolesPageFrame(activity, title, "") { item { activity.EmptyState(Icons.Outlined.PersonOff, "找不到这个角色", "它可能已被删除") } }
}

private fun draftOf(activity: ComposeActivity, key: String): JSONObject =
    runCatching { JSONObject(activity.prefs.getString(key, "") ?: "") }.getOrDefault(JSONObject())

private fun chatsOf(activity: ComposeActivity, card: MainActivity.Card): List<MainActivity.Chat> =
    activity.chats.filter { it.cardId == card.id || card.id in it.cardIds }.sortedByDescending { it.updated }

@Composable
internal fun RoleSettingsPageContent(activity: ComposeActivity) {
    val card = activity.find(activity.editingCardId) ?: return RoleMissing(activity, "角色设置")
    val draftKey = "role_settings_draft_" + card.id
    val draft = remember(card.id) { draftOf(activity, draftKey) }
    fun text(key: String, value: String) = mutableStateOf(draft.optString(key, value))
    val name = remember(card.id) { text("name", card.name) }
    val desc = remember(card.id) { text("desc", card.desc) }
    val persona = remember(card.id) { text("persona", card.persona) }
    val greeting = remember(card.id) { text("greeting", card.greeting) }
    val frontend = remember(card.id) { text("frontend", card.frontend) }
    val worldBook = remember(card.id) { text("worldBook", card.worldBook) }
    val regex = remember(card.id) { text("regex", card.regexRules) }
    val preset = remember(card.id) { text("preset", card.preset) }
    val avatarSource = remember(card.id) { text("avatar", card.avatar) }
    val patSelf = remember(card.id) { text("patSelf", card.patSelfText) }
    val patUser = remember(card.id) { text("patUser", card.patUserText) }
    val draftResolved = remember(card.id) { mutableStateOf(false) }
    val memoryCount = remember(card.id) { runCatching { activity.db.memoryNodes(card.id).size }.getOrDefault(0) }
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        if (uri != null) avatarSource.value = uri.toString()
    }
    LaunchedEffect(
        name.value, desc.value, persona.value, greeting.value, frontend.value, worldBook.value, regex.value, preset.value,
        avatarSource.value, patSelf.value, patUser.value,
        block = ComposeActivityRoleSettingsPageClosure(card, activity, draftKey, name, desc, persona, greeting, frontend, worldBook, regex, preset, avatarSource, patSelf, patUser)
    )
    DisposableEffect(
        card.id,
        effect = ComposeActivityRoleSettingsPageClosure2(draftResolved, card, activity, draftKey, name, desc, persona, greeting, frontend, worldBook, regex, preset, avatarSource, patSelf, patUser)
    )
    RolesPageFrame(
        activity, "角色设置", card.name,
        RoleSettingsPageItems(
            draft, activity, card, avatarSource, picker, name, desc, persona, greeting, frontend, worldBook, regex, preset,
            patSelf, patUser, memoryCount, draftKey, draftResolved
        )
    )
}

@Composable
internal fun CreateRolePageContent(activity: ComposeActivity) {
    val draftKey = "create_role_draft"
    val draft = remember { draftOf(activity, draftKey) }
    fun text(key: String, value: String = "") = mutableStateOf(draft.optString(key, value))
    val name = remember { text("name") }
    val desc = remember { text("desc") }
    val persona = remember { text("persona") }
    val greeting = remember { text("greeting") }
    val frontend = remember { text("frontend") }
    val worldBook = remember { text("worldBook") }
    val regex = remember { text("regex") }
    val preset = remember { text("preset") }
    val avatarUri = remember { text("avatar") }
    val patSelf = remember { text("patSelf", "肩膀") }
    val patUser = remember { text("patUser", "肩膀") }
    val draftResolved = remember { mutableStateOf(false) }
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        if (uri != null) avatarUri.value = uri.toString()
    }
    DisposableEffect(
        Unit,
        effect = ComposeActivityCreateRolePageClosure2(draftResolved, activity, draftKey, name, desc, persona, greeting, frontend, worldBook, regex, preset, avatarUri, patSelf, patUser)
    )
    RolesPageFrame(activity, "新建角色", "名称和角色设定必填") {
        item { ComposeActivityCreateRolePageClosure3x1(activity, draft)(this) }
        item { ComposeActivityCreateRolePageClosure3x2(activity, avatarUri, picker)(this) }
        item { ComposeActivityCreateRolePageClosure3x3(activity, name)(this) }
        item { ComposeActivityCreateRolePageClosure3x4(desc)(this) }
        item { ComposeActivityCreateRolePageClosure3x5(persona)(this) }
        item { ComposeActivityCreateRolePageClosure3x6(greeting)(this) }
        item { ComposeActivityCreateRolePageClosure3x7(activity)(this) }
        item { ComposeActivityCreateRolePageClosure3x8(frontend)(this) }
        item { ComposeActivityCreateRolePageClosure3x9(worldBook)(this) }
        item { ComposeActivityCreateRolePageClosure3x10(regex)(this) }
        item { ComposeActivityCreateRolePageClosure3x11(preset)(this) }
        item { ComposeActivityCreateRolePageClosure3x12(activity)(this) }
        item {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                activity.StyledField(patSelf.value, ComposeActivityCreateRolePageClosure3x13x1x1x1x1(patSelf), "拍一拍角色的部位")
                activity.StyledField(patUser.value, ComposeActivityCreateRolePageClosure3x13x1x2x1x1(patUser), "角色拍一拍你的部位")
            }
        }
        item {
            ComposeActivityCreateRolePageClosure3x14(
                activity, draftKey, name, desc, persona, greeting, frontend, worldBook, regex, preset, avatarUri, patSelf, patUser, draftResolved
            )(this)
        }
    }
}

@Composable
internal fun RoleProfilePageContent(activity: ComposeActivity) {
    val card = activity.find(activity.editingCardId) ?: return RoleMissing(activity, "角色资料")
    activity.uiRevision
    val sessions = chatsOf(activity, card)
    val profileChatId = activity.roleProfileChatId?.takeIf { id -> sessions.any { it.id == id } } ?: sessions.firstOrNull()?.id.orEmpty()
    val profileChat = sessions.firstOrNull { it.id == profileChatId } ?: MainActivity.Chat().apply { cardId = card.id }
    val llmError = remember(card.id, profileChatId) { mutableStateOf("") }
    val llmBusy = remember(card.id) { mutableStateOf(false) }
    val state = activity.roleLlmState(card.id, profileChatId)
    val events = activity.relationshipEvents(card.id, profileChatId)
    RolesPageFrame(
        activity, "角色资料", card.name,
        ComposeActivityRoleProfilePageClosure(sessions, events, activity, card, profileChatId, llmError, state, llmBusy, profileChat)
    )
}

@Composable
internal fun RoleSessionsPageContent(activity: ComposeActivity) {
    val card = activity.find(activity.editingCardId) ?: return RoleMissing(activity, "全部会话")
    activity.uiRevision
    RolesPageFrame(activity, "全部会话", card.name, ComposeActivityRoleSessionsPageClosure(chatsOf(activity, card), activity, card))
}

@Composable
internal fun GroupSetupPageContent(activity: ComposeActivity) {
    val title = remember { mutableStateOf("") }
    val selected = remember { mutableStateListOf<String>() }
    RolesPageFrame(activity, "发起群聊", "选择两名以上角色", ComposeActivityGroupSetupPageClosure(activity.cards.toList(), activity, title, selected))
}

@Composable
internal fun CardCenterPageContent(activity: ComposeActivity) {
    val cardUrl = remember { mutableStateOf("") }
    val importing = remember { mutableStateOf(false) }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        if (uri != null) activity.importCardFromUri(uri)
    }
    val available = activity.cards.toList()
    RolesPageFrame(activity, "角色卡中心", "导入、导出和格式指引") {
        item { activity.SectionTitle("本地导入") }
        item { ComposeActivityCardCenterPageClosure1x2(launcher, available, activity)(this) }
        item { ComposeActivityCardCenterPageClosure1x3(activity)(this) }
        item { ComposeActivityCardCenterPageClosure1x4(cardUrl, importing, activity)(this) }
        item { ComposeActivityCardCenterPageClosure1x5(activity)(this) }
        item { ComposeActivityCardCenterPageClosure1x6(activity)(this) }
        item { ComposeActivityCardCenterPageClosure1x7(activity)(this) }
        item { ComposeActivityCardCenterPageClosure1x8(activity)(this) }
        item { ComposeActivityCardCenterPageClosure1x9(activity)(this) }
        items(
            available.size, ComposeActivityCardCenterPageInvokeInlinedItemsDefaultClosure1x2({ (it as MainActivity.Card).id }, available) as (Int) -> Any,
            ComposeActivityCardCenterPageInvokeInlinedItemsDefaultClosure1x3(ComposeActivityCardCenterPageInvokeInlinedItemsDefaultClosure1x1, available)
        ) {
            val card = available[it]
            activity.SettingButton(Icons.Outlined.FileUpload, card.name, "导出为 PNG 或 JSON 角色卡") {
                activity.editingCardId = card.id
                activity.composePage = Page.CARD_EXPORT
            }
        }
    }
}

/** What a parsed card holds, in the words of the preview. */
private fun detectedFields(card: MainActivity.Card): String = listOfNotNull(
    "名称",
    "简介".takeIf { card.desc.isNotBlank() }, "角色设定".takeIf { card.persona.isNotBlank() },
    "开场白".takeIf { card.greeting.isNotBlank() }, "示例对话".takeIf { card.exampleMessages.isNotBlank() },
    "世界书".takeIf { card.worldBook.isNotBlank() }, "正则".takeIf { card.regexRules.isNotBlank() },
    "预设".takeIf { card.preset.isNotBlank() }, "前端".takeIf { card.frontend.isNotBlank() },
    "头像".takeIf { card.avatar.isNotBlank() }
).joinToString("、")

@Composable
internal fun ImportPreviewPageContent(activity: ComposeActivity) {
    val card = activity.pendingImportCard
    if (card == null) {
        RolesPageFrame(activity, "导入预览", "") { item { activity.EmptyState(Icons.Outlined.FileUpload, "没有待导入的角色卡", "请在角色卡中心选择文件或粘贴链接") } }
        return
    }
    RolesPageFrame(activity, "导入预览", card.name) {
        item { ComposeActivityImportPreviewPageClosure2x1(activity, detectedFields(card))(this) }
        item {
            Surface(shape = RoundedCornerShape(18.dp), color = MaterialTheme.colorScheme.surface) {
                Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        activity.RoleAvatar(card, 56)
                        Text(card.name, Modifier.padding(start = 12.dp), fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
                    }
                    activity.RoleInfoLine("创作者", card.creator)
                    activity.RoleInfoLine("版本", card.characterVersion)
                    activity.RoleInfoLine("简介", card.desc.take(200))
                    activity.RoleInfoLine("设定", card.persona.take(300))
                    activity.RoleInfoLine("开场白", card.greeting.take(200))
                }
            }
        }
        item { ComposeActivityImportPreviewPageClosure2x10(activity)(this) }
        if (card.worldBook.isBlank()) item { ComposeActivityImportPreviewPageClosure2x11(activity)(this) }
        else item {
            val entries = runCatching { JSONObject(card.worldBook).optJSONArray("entries")?.length() ?: 0 }.getOrDefault(0)
            activity.RoleInfoLine("世界书", if (entries > 0) "$entries 个条目" else card.worldBook.take(120))
        }
        item {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton({ activity.pendingImportCard = null; activity.goBack() }, Modifier.weight(1f).height(48.dp)) { Text("取消") }
                Button({ if (activity.importPendingCard() != null) activity.setComposePage(Page.MAIN) }, Modifier.weight(1f).height(48.dp)) { Text("确认导入") }
            }
        }
    }
}

@Composable
internal fun RoleExportPageContent(activity: ComposeActivity) {
    val card = activity.find(activity.editingCardId) ?: return RoleMissing(activity, "导出角色卡")
    val pendingFormat = remember { mutableStateOf<CharacterCardExporter.Format?>(null) }
    val createFile = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("*/*")) { uri: Uri? ->
        val format = pendingFormat.value
        pendingFormat.value = null
        if (uri != null && format != null) activity.exportCharacterCard(card, format, uri)
    }
    RolesPageFrame(activity, "导出角色卡", card.name) {
        item { ComposeActivityRoleExportPageClosure1x2(activity)(this) }
        item { ComposeActivityRoleExportPageClosure1x3(activity)(this) }
        item { ComposeActivityRoleExportPageClosure1x4(activity, createFile, card, pendingFormat)(this) }
        item { ComposeActivityRoleExportPageClosure1x5(activity, createFile, card, pendingFormat)(this) }
        item { ComposeActivityRoleExportPageClosure1x6(activity)(this) }
        item { ComposeActivityRoleExportPageClosure1x7(activity, createFile, card, pendingFormat)(this) }
        item { ComposeActivityRoleExportPageClosure1x8(activity, createFile, card, pendingFormat)(this) }
    }
}

@Composable
internal fun IdentitiesPageContent(activity: ComposeActivity) {
    activity.uiRevision
    val values = remember { mutableStateOf(activity.identities()) }
    val activeId = activity.prefs.getString("active_identity_id", "").orEmpty()
    val editingId = remember { mutableStateOf<String?>(null) }
    val name = remember { mutableStateOf("") }
    val description = remember { mutableStateOf("") }
    val birthday = remember { mutableStateOf("") }
    val pronouns = remember { mutableStateOf("") }
    val location = remember { mutableStateOf("") }
    val occupation = remember { mutableStateOf("") }
    val interests = remember { mutableStateOf("") }
    val bio = remember { mutableStateOf("") }
    RolesPageFrame(activity, "身份设定", "角色眼中的你") {
        item { ComposeActivityIdentitiesPageClosure1x1(activity)(this) }
        item { activity.StyledField(name.value, { name.value = it.take(40) }, "身份名称") }
        item {
            OutlinedTextField(
                description.value, { description.value = it.take(1000) }, Modifier.fillMaxWidth().heightIn(min = 100.dp, max = 200.dp),
                label = { Text("描述（角色会看到）") }, minLines = 4, maxLines = 8, shape = RoundedCornerShape(13.dp)
            )
        }
        item { ComposeActivityIdentitiesPageClosure1x5(activity, birthday)(this) }
        item { ComposeActivityIdentitiesPageClosure1x6(activity, pronouns)(this) }
        item { ComposeActivityIdentitiesPageClosure1x7(activity, location)(this) }
        item { ComposeActivityIdentitiesPageClosure1x8(activity, occupation)(this) }
        item { ComposeActivityIdentitiesPageClosure1x9(interests)(this) }
        item { ComposeActivityIdentitiesPageClosure1x10(bio)(this) }
        item { ComposeActivityIdentitiesPageClosure1x11(editingId, name, description, birthday, pronouns, location, occupation, interests, bio, activity, activeId, values)(this) }
        item { ComposeActivityIdentitiesPageClosure1x12(activity, values)(this) }
        val list = values.value
        if (list.isEmpty()) item { ComposeActivityIdentitiesPageClosure1x13(activity)(this) }
        else items(
            list.size, ComposeActivityIdentitiesPageInvokeInlinedItemsDefaultClosure1x2(ComposeActivityIdentitiesPageClosure1x14 as (Any) -> Any, list) as (Int) -> Any,
            ComposeActivityIdentitiesPageInvokeInlinedItemsDefaultClosure1x3(ComposeActivityIdentitiesPageInvokeInlinedItemsDefaultClosure1x1, list),
        ) {
            ComposeActivityIdentitiesPageInvokeInlinedItemsDefaultClosure1x4(
                list, activeId, activity, editingId, name, description, birthday, pronouns, location, occupation, interests, bio, values
            )(this, it)
        }
    }
}

@Composable
internal fun ChatIdentityPageContent(activity: ComposeActivity, chat: MainActivity.Chat) {
    activity.uiRevision
    val list = activity.identities()
    val activeName = activity.prefs.getString("active_identity_name", "").orEmpty()
    fun choose(id: String) {
        chat.identityId = id
        activity.save()
        activity.uiRevision++
    }
    RolesPageFrame(activity, "本对话的身份", chat.title) {
        item { activity.InfoBanner(Icons.Outlined.Badge, "角色在这个对话里看到的你", MainActivity.identityFor(activity.prefs, chat).prompt()) }
        item { IdentityChoice("跟随当前身份", activeName.ifBlank { activity.prefs.getString("user_name", "用户").orEmpty() }, chat.identityId.isBlank()) { choose("") } }
        items(list, key = { it.id }) { identity -> IdentityChoice(identity.name, identity.description, chat.identityId == identity.id) { choose(identity.id) } }
        item { activity.SettingButton(Icons.Outlined.Badge, "管理身份", "新建、编辑或删除身份") { activity.composePage = Page.IDENTITIES } }
    }
}

@Composable
private fun IdentityChoice(title: String, subtitle: String, selected: Boolean, onClick: () -> Unit) {
    Surface(onClick = onClick, shape = RoundedCornerShape(14.dp), color = if (selected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surface) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            RadioButton(selected, onClick)
            Column(Modifier.weight(1f)) {
                Text(title, fontWeight = FontWeight.SemiBold)
                if (subtitle.isNotBlank()) Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}

@Composable
internal fun UserProfilePageContent(activity: ComposeActivity) {
    val nickname = remember { mutableStateOf(activity.prefs.getString("user_name", "").orEmpty()) }
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        if (uri != null) runCatching {
            val file = File(activity.filesDir, "user_avatar.png")
            activity.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
            activity.bitmapCache.remove(file.absolutePath)
            activity.prefs.edit().putString("user_avatar", file.absolutePath).apply()
            activity.uiRevision++
        }.onFailure { activity.toast("头像保存失败：" + MainActivity.friendlyError(it)) }
    }
    RolesPageFrame(activity, "用户资料", "") {
        item {
            Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                activity.uiRevision
                activity.UserAvatar(78)
                OutlinedButton({ picker.launch(arrayOf("image/*")) }, Modifier.padding(top = 9.dp)) { Text("更换头像") }
            }
        }
        item { activity.StyledField(nickname.value, { nickname.value = it.take(40) }, "昵称") }
        item { ComposeActivityUserProfilePageClosure1x3(activity)(this) }
        item { ComposeActivityUserProfilePageClosure1x4(activity)(this) }
        item { ComposeActivityUserProfilePageClosure1x5(activity, nickname)(this) }
    }
}
