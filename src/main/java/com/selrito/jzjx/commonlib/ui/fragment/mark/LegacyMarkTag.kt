/*
 * Shows an entity's mark tags as small images in a centered row: a sign tag, a fixed gap, then an
 * optional done image followed by the warning image. The three drawable ids are remembered state
 * that a LaunchedEffect recomputes from the tag fields, so the first composition draws no images
 * until the effect runs. A null entity draws nothing.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.selrito.jzjx.commonlib.data.local.mark.MarkPagerEntity
import com.selrito.jzjx.commonlib.R

@Composable
fun LegacyMarkTag(
    modifier: Modifier = Modifier,
    entity: MarkPagerEntity.MarkEntity?
) {
    var signImage by remember { mutableStateOf<Int?>(null) }
    var warnImage by remember { mutableStateOf<Int?>(null) }
    var solveImage by remember { mutableStateOf<Int?>(null) }
    // The effect is keyed on the three tag values, not on the entity itself, so a new entity with
    // the same tags does not rerun it.
    LaunchedEffect(entity?.tagClassic, entity?.tagWarn, entity?.tagSolve) {
        // For example, tagClassic 2 picks the error drawable, while null or any value outside 1 to
        // 3 leaves no sign image.
        signImage = when(entity?.tagClassic) {
            1 -> R.drawable.img_mark_tag_sign_excllent
            2 -> R.drawable.img_mark_tag_sign_err
            3 -> R.drawable.img_mark_tag_sign_other
            else -> null
        }
        warnImage = when(entity?.tagWarn) {
            1 -> R.drawable.img_mark_tag_warn_content
            2 -> R.drawable.img_mark_tag_warn_clear
            3 -> R.drawable.img_mark_tag_warn_position
            4 -> R.drawable.img_mark_tag_warn_subject
            5 -> R.drawable.img_mark_tag_warn_duplicate
            else -> null
        }
        // Any non-null, nonzero tagSolve, such as 7 or -1, picks the done image.
        solveImage = if (entity?.tagSolve != null && entity.tagSolve != 0) {
            R.drawable.img_mark_tag_warn_done
        } else null
    }
    entity?.run {
        Row(modifier = modifier, horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
            signImage?.let {
                AsyncImage(model = it, contentDescription = null, modifier = Modifier.height(20.dp), contentScale = ContentScale.FillHeight)
            }
            // The spacer is drawn even when there is no sign image, so the warning images always
            // sit 20dp further along.
            Spacer(Modifier.width(20.dp))
            warnImage?.let {
                // The done image is shown only when there is also a warning image, so a tagSolve
                // without a tagWarn draws nothing.
                solveImage?.let { image ->
                    AsyncImage(
                        model = image,
                        contentDescription = null,
                        modifier = Modifier.height(20.dp),
                        contentScale = ContentScale.FillHeight
                    )
                }
                AsyncImage(model = it, contentDescription = null, modifier = Modifier.height(20.dp), contentScale = ContentScale.FillHeight)
            }
        }
    }
}
