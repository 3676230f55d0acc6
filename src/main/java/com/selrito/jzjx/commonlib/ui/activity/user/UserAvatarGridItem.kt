/*
 * Renders one avatar in a lazy grid from a list of pairs, each holding a drawable resource id and
 * a selected flag. A selected avatar gets a thin circular ring in the theme's primary color.
 * Tapping an avatar records its id in the shared currentId state and then asks for the gallery
 * permissions through the given launcher.
 */
package com.selrito.jzjx.commonlib.ui.activity.user

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.clickNoRipple

class UserAvatarGridItem(
    private val items: List<Pair<Int, Boolean>>,
    private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, *>,
    private val galleryPermissions: Array<String>,
    private val currentId: MutableState<Int>
) {

    @Composable
    fun LazyGridItemScope.Item(index: Int) {
        // The index must be within items, or the list lookup throws.
        val item = items[index]
        Box(
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .size(68.dp)
                    .border(
                        1.dp,
                        color = if (item.second) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            // A transparent border draws nothing, so only selected avatars show a
                            // ring.
                            Color.Transparent
                        },
                        shape = CircleShape
                    )
                    .clickNoRipple {
                        // The id is stored before the launch, so currentId already holds the
                        // tapped avatar when the permission request starts.
                        currentId.value = item.first
                        permissionLauncher.launch(galleryPermissions)
                    },
                contentAlignment = Alignment.Center
            ) {
                // The 58dp picture inside the 68dp box leaves a 5dp gap on each side between image
                // and ring.
                Image(
                    painter = painterResource(id = item.first),
                    contentDescription = null,
                    modifier = Modifier
                        .size(58.dp)
                        .clip(CircleShape)
                        .align(Alignment.Center)
                )
            }
        }
    }
}
