package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONObject

/**
 * The tools sheet's 定位: the user names a place (and its address); it goes into the chat as a "location" message
 * (meta name/address, read by LocationBubble) and the role answers.
 */
@Composable
internal fun ChatPageLocationSheet(
    activity: ComposeActivity, chat: MainActivity.Chat, card: MainActivity.Card,
    locationName: MutableState<String>, locationAddress: MutableState<String>,
    replySuggestions: MutableState<List<String>>, followStreamingAtBottom: MutableState<Boolean>, smoothScrollRequest: MutableIntState,
    showLocation: MutableState<Boolean>
) {
    ChatPageFormSheet("定位", showLocation) {
        OutlinedTextField(locationName.value, { locationName.value = it }, Modifier.fillMaxWidth(), label = { Text("位置名称") }, singleLine = true, shape = RoundedCornerShape(13.dp))
        OutlinedTextField(locationAddress.value, { locationAddress.value = it }, Modifier.fillMaxWidth(), label = { Text("详细地址（可选）") }, shape = RoundedCornerShape(13.dp))
        Button(onClick = {
            val name = locationName.value.trim()
            val address = locationAddress.value.trim()
            if (name.isBlank()) return@Button activity.toast("请填写位置名称")
            val meta = JSONObject().put("name", name).put("address", address).toString()
            val text = "分享了位置：$name" + if (address.isBlank()) "" else "（$address）" // what the role reads
            if (chatPageSendMessage(activity, chat, card, replySuggestions, followStreamingAtBottom, smoothScrollRequest, text, extraKey = "location", extraJson = meta)) {
                showLocation.value = false
                locationName.value = ""
                locationAddress.value = ""
            }
        }, modifier = Modifier.fillMaxWidth().height(48.dp)) { Text("发送位置") }
    }
}

/** A tools-sheet form: its title over [content] (fields and a send button); dismissing it clears [show]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ChatPageFormSheet(title: String, show: MutableState<Boolean>, content: @Composable ColumnScope.() -> Unit) {
    ModalBottomSheet(onDismissRequest = { show.value = false }) {
        Column(Modifier.fillMaxWidth().padding(start = 18.dp, end = 18.dp, bottom = 28.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(title, fontWeight = FontWeight.SemiBold, fontSize = 18.sp)
            content()
        }
    }
}
