package com.jalrenex.lib.ui.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.R
import com.jalrenex.lib.ui.clickNoRipple

/**
 * One image at [url] shown over the page, zoomable and movable ([ImageViewer]), with a back arrow
 * at the top that calls [onClickBack].
 */
@Composable
fun ImageScale(modifier: Modifier = Modifier, url: String?, onClickBack: () -> Unit) {
    Box(modifier = modifier) {
        ImageViewer(imageModel = url.orEmpty())
        Icon(
            painter = painterResource(R.drawable.ic_nav_back),
            contentDescription = "返回",
            modifier = Modifier
                .align(Alignment.TopStart)
                .statusBarsPadding()
                .padding(16.dp)
                .size(24.dp)
                .clickNoRipple(onClick = onClickBack),
            tint = Color.White
        )
    }
}
