package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.json.JSONObject
import java.util.Locale

/**
 * The tools sheet's 转账: an amount and an optional note go into the chat as a "transfer" message (meta amount/note,
 * read by TransferBubble) and the role answers.
 */
@Composable
internal fun ChatPageTransferSheet(
    activity: ComposeActivity, chat: MainActivity.Chat, card: MainActivity.Card,
    transferAmount: MutableState<String>, transferNote: MutableState<String>,
    replySuggestions: MutableState<List<String>>, followStreamingAtBottom: MutableState<Boolean>, smoothScrollRequest: MutableIntState,
    showTransfer: MutableState<Boolean>
) {
    ChatPageFormSheet("转账", showTransfer) {
        OutlinedTextField(transferAmount.value, { transferAmount.value = it }, Modifier.fillMaxWidth(), label = { Text("金额") }, prefix = { Text("¥") }, singleLine = true, shape = RoundedCornerShape(13.dp))
        OutlinedTextField(transferNote.value, { transferNote.value = it }, Modifier.fillMaxWidth(), label = { Text("备注（可选）") }, singleLine = true, shape = RoundedCornerShape(13.dp))
        Button(onClick = {
            val amount = transferAmount.value.trim().toDoubleOrNull()
            if (amount == null || amount < 0.01) return@Button activity.toast("请填写正确的金额")
            val yuan = String.format(Locale.ROOT, "%.2f", amount)
            val note = transferNote.value.trim()
            val meta = JSONObject().put("amount", yuan).put("note", note).toString()
            val text = "转账 ¥$yuan" + if (note.isBlank()) "" else "：$note" // what the role reads
            if (chatPageSendMessage(activity, chat, card, replySuggestions, followStreamingAtBottom, smoothScrollRequest, text, extraKey = "transfer", extraJson = meta)) {
                showTransfer.value = false
                transferAmount.value = ""
                transferNote.value = ""
            }
        }, modifier = Modifier.fillMaxWidth().height(48.dp)) { Text("转账") }
    }
}
