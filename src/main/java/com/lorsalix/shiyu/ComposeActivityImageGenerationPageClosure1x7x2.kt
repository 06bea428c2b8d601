/*
 * Draws one row of the image provider list: an icon, the provider's name, a "protocol · model"
 * line, and two icon buttons. The row holds the shared editor states and the providers list. The
 * first button passes the editor states to ComposeActivityImageGenerationPageClosure1x7x2x1x2 as
 * its click handler. The second button deletes the provider: it saves the filtered list through
 * saveImageProviders, assigns providers.value, and reloads the editor through
 * ImageGenerationPage.load when the deleted provider was the one being edited. Because these
 * states are shared, writes here recompose any other UI that reads them.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ComposeActivityImageGenerationPageClosure1x7x2(
    private val config: ComposeActivity.ImageProviderConfig,
    private val editingId: androidx.compose.runtime.MutableState<String?>,
    private val name: androidx.compose.runtime.MutableState<String>,
    private val protocol: androidx.compose.runtime.MutableState<String>,
    private val activity: ComposeActivity,
    private val endpoint: androidx.compose.runtime.MutableState<String>,
    private val model: androidx.compose.runtime.MutableState<String>,
    private val size: androidx.compose.runtime.MutableState<String>,
    private val negative: androidx.compose.runtime.MutableState<String>,
    private val steps: MutableFloatState,
    private val scale: MutableFloatState,
    private val runtime: androidx.compose.runtime.MutableState<String>,
    private val imageKey: androidx.compose.runtime.MutableState<String>,
    private val providers: androidx.compose.runtime.MutableState<List<ComposeActivity.ImageProviderConfig>>,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The filled check marks the row whose id equals editingId.value. Reading that state
            // here makes the row recompose when the edited provider changes.
            Icon(
                imageVector = if (config.id == editingId.value) Icons.Filled.CheckCircle else Icons.Outlined.Image,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary
            )

            // weight(1f) gives the text column the width left after the icon and both buttons, so
            // long names are cut with an ellipsis instead of pushing the buttons out of the row.
            Column(
                modifier = Modifier.weight(1f).padding(horizontal = 10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = config.name,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // For example, protocol "a" and model "b" render as "a · b" on one line.
                Text(
                    text = "${config.protocol} · ${config.model}",
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp
                )
            }

            // The edit handler gets the same editor states but not providers, so it works on the
            // editor without changing the list.
            IconButton(
                onClick = ComposeActivityImageGenerationPageClosure1x7x2x1x2(
                    config,
                    editingId,
                    name,
                    protocol,
                    activity,
                    endpoint,
                    model,
                    size,
                    negative,
                    steps,
                    scale,
                    runtime,
                    imageKey,
                )
            ) {
                ComposableSingletonsComposeActivityKtClosure96()
            }

            // filterNot drops every entry with this id, duplicates included. If nothing matches,
            // the unchanged list is still saved and reassigned.
            IconButton(
                onClick = {
                    val next = providers.value
                        .filterNot { it.id == config.id }
                    activity.saveImageProviders(next)
                    // No provider left: drop the stored image generation settings
                    if (next.isEmpty()) {
                        // apply() writes the removals asynchronously. These three keys are cleared
                        // only when the filtered list is empty, for example after deleting the
                        // sole remaining provider.
                        activity.prefs.edit()
                            .remove("image_generation_endpoint")
                            .remove("image_generation_model")
                            .remove("active_image_provider_id")
                            .apply()
                    }
                    providers.value = next
                    // The edited provider was removed, so show the first remaining one
                    if (config.id == editingId.value) {
                        // Runs after providers.value is updated. It passes the first surviving
                        // provider, or null when none remain. For example, with [A, B] and A
                        // deleted while being edited, B is loaded into the editor.
                        ComposeActivity.ImageGenerationPage.load(
                            editingId,
                            name,
                            protocol,
                            activity,
                            endpoint,
                            model,
                            size,
                            negative,
                            steps,
                            scale,
                            runtime,
                            imageKey,
                            next.firstOrNull(),
                        )
                    }
                    activity.toast("生图供应商已删除")
                }
            ) {
                ComposableSingletonsComposeActivityKtClosure97()
            }
        }
    }
}
