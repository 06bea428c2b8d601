package com.lorsalix.shiyu

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.*
import androidx.compose.material.icons.outlined.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.annotation.SuppressLint
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/** The NetEase music page: search, own playlists and history, the listen-together role, the login dialog. */
internal class ComposeActivityNeteaseMusicPageClosure(private val activity: ComposeActivity) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val query = rememberSaveable { mutableStateOf("") }
        val loading = remember { mutableStateOf(false) }
        val error = remember { mutableStateOf("") }
        val songs = remember { mutableStateOf<List<ComposeActivity.NeteaseSong>>(emptyList()) }
        val tab = remember { mutableIntStateOf(0) }
        val playlists = remember { mutableStateOf<List<ComposeActivity.NeteasePlaylist>>(emptyList()) }
        val recent = remember { mutableStateOf<List<ComposeActivity.NeteaseSong>>(emptyList()) }
        val appRecent = remember { mutableStateOf(activity.appRecentSongs()) }
        val showLogin = remember { mutableStateOf(false) }
        val roleMenu = remember { mutableStateOf(false) }
        val loginWebView = remember { mutableStateOf<WebView?>(null) }
        DisposableEffect(Unit, ComposeActivityNeteaseMusicPageClosure1x1(loginWebView))
        LaunchedEffect(Unit) { activity.ensureMusicReceiver() }
        activity.uiRevision
        val loggedIn = activity.secure.getNamed("netease_music_cookie").isNotBlank()
        val accountName = activity.prefs.getString("netease_account_name", "").orEmpty()
        val role = activity.find(activity.togetherCardId) ?: activity.cards.firstOrNull()
        LazyColumn(
            Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            item {
                activity.BrandHeader("网易云音乐", "搜索歌曲，邀请角色一起听") {
                    activity.CircleAction(Icons.Outlined.ArrowBack, "返回") { activity.setComposePage(activity.musicBackPage) }
                }
            }
            item(content = { ComposeActivityNeteaseMusicPageClosure2x1(
                query, loggedIn, accountName, activity, showLogin, loading, error, songs, tab, playlists, recent, appRecent
            )(this) })
            item(content = { ComposeActivityNeteaseMusicPageClosure2x2(role, roleMenu, activity)(this) })
            if (activity.togetherSong != null) item { NeteaseNowPlaying(activity, role) }
            if (error.value.isNotBlank()) item(content = { ComposeActivityNeteaseMusicPageClosure2x3(error)(this) })
            if (loading.value) item { Box(Modifier.fillMaxWidth().padding(20.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() } }
            when (tab.intValue) {
                0 -> if (songs.value.isEmpty()) item(content = { ComposeActivityNeteaseMusicPageClosure2x4(activity)(this) })
                else items(songs.value, key = { "search_" + it.id }) { song -> ComposeActivityNeteaseMusicPageClosure2x5x1(activity, song, role, songs)(this) }
                1 -> if (playlists.value.isEmpty()) item(content = { ComposeActivityNeteaseMusicPageClosure2x6(activity)(this) })
                else items(playlists.value, key = { "list_" + it.id }) { list ->
                    activity.SettingButton(Icons.Outlined.QueueMusic, list.name, "${list.count} 首") {
                        neteaseLoadPlaylist(activity, list, loading, error, songs, tab)
                    }
                }
                2 -> items(recent.value, key = { "recent_" + it.id }) { song -> ComposeActivityNeteaseMusicPageClosure2x5x1(activity, song, role, recent)(this) }
                else -> if (appRecent.value.isEmpty()) item(content = { ComposeActivityNeteaseMusicPageClosure2x10(activity)(this) })
                else items(appRecent.value, key = { "app_" + it.id }) { song -> ComposeActivityNeteaseMusicPageClosure2x11x1(activity, song, role, appRecent)(this) }
            }
        }
        if (showLogin.value) {
            Dialog(onDismissRequest = { showLogin.value = false }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
                Surface(Modifier.fillMaxSize().padding(12.dp), shape = RoundedCornerShape(20.dp)) {
                    Column {
                        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                            Text("登录网易云音乐", Modifier.weight(1f).padding(start = 8.dp), fontWeight = FontWeight.SemiBold)
                            IconButton(onClick = { showLogin.value = false }) { Icon(Icons.Outlined.Close, "关闭") }
                        }
                        AndroidView(factory = { context -> neteaseLoginWebView(activity, context, showLogin).also { loginWebView.value = it } }, modifier = Modifier.fillMaxSize())
                    }
                }
            }
        }
    }
}

/** A web login at music.163.com: once its cookie carries MUSIC_U, the cookie is kept (encrypted) for the API calls. */
@SuppressLint("SetJavaScriptEnabled")
internal fun neteaseLoginWebView(activity: ComposeActivity, context: android.content.Context, showLogin: MutableState<Boolean>): WebView =
    WebView(context).apply {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        CookieManager.getInstance().setAcceptCookie(true)
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                val cookie = CookieManager.getInstance().getCookie(ComposeActivity.NETEASE_API_BASE).orEmpty()
                if (cookie.contains("MUSIC_U=")) {
                    activity.secure.putNamed("netease_music_cookie", cookie)
                    showLogin.value = false
                    activity.uiRevision++
                    activity.pool.execute { runCatching { activity.neteasePlaylists() } }
                    activity.toast("网易云已登录")
                }
            }
        }
        loadUrl(ComposeActivity.NETEASE_API_BASE + "/m/login")
    }
