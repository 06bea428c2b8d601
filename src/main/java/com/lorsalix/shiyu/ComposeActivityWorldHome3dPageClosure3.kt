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
import android.webkit.WebView
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.ui.viewinterop.AndroidView
import org.json.JSONArray
import org.json.JSONObject

/** The 3D home: a web scene with light and camera controls, the way to the wardrobe. */
internal class ComposeActivityWorldHome3dPageClosure3(private val activity: ComposeActivity) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val webView = remember { mutableStateOf<WebView?>(null) }
        DisposableEffect(Unit, ComposeActivityWorldHome3dPageClosure1x1(webView))
        val roles = activity.worldRoles()
        val url = ComposeActivity.WORLD_HOME_URL + "?roles=" + android.net.Uri.encode(roles.joinToString(",") { role -> role.name + activity.worldOutfit(role)?.let { "（" + it.name + "）" }.orEmpty() })
        Box(Modifier.fillMaxSize().background(Color(0xFF1B1B22))) {
            AndroidView(factory = ComposeActivityWorldHome3dPageClosure2x1x1(url, webView), modifier = Modifier.fillMaxSize(),
                update = ComposeActivityWorldHome3dPageClosure2x2x1(url))
            Row(Modifier.fillMaxWidth().statusBarsPadding().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = ComposeActivityWorldHome3dPageClosure2x3x1x1(activity), colors = IconButtonDefaults.iconButtonColors(contentColor = Color.White),
                    content = ComposableSingletonsComposeActivityKtClosure368.content)
                Text("3D 家园", Modifier.weight(1f), color = Color.White, fontWeight = FontWeight.SemiBold)
                IconButton(onClick = ComposeActivityWorldHome3dPageClosure2x3x1x3(activity), colors = IconButtonDefaults.iconButtonColors(contentColor = Color.White), content = ComposableSingletonsComposeActivityKtClosure370.content)
            }
            Row(Modifier.align(Alignment.BottomCenter).navigationBarsPadding().padding(16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                FilledTonalButton(onClick = ComposeActivityWorldHome3dPageClosure2x4x1x1(webView), content = ComposableSingletonsComposeActivityKtClosure371.content)
                FilledTonalButton(onClick = ComposeActivityWorldHome3dPageClosure2x4x2x1(webView)) { Icon(Icons.Outlined.CenterFocusStrong, null); Text("重置视角", Modifier.padding(start = 6.dp)) }
            }
        }
    }
}

