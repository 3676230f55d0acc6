/*
 * Composes an image from any model the image loader accepts, passing through the modifier, an
 * accessibility description and the content scale, Fit by default.
 */
package com.jalrenex.lib.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage

/**
 * An image loaded from [model] (a url, a file, a uri) as it arrives.
 */
@Composable
fun AsyncImageView(
    modifier: Modifier = Modifier,
    model: Any?,
    contentDescription: String? = null,
    contentScale: ContentScale = ContentScale.Fit,
) {
    AsyncImage(model = model, contentDescription = contentDescription, modifier = modifier, contentScale = contentScale)
}
