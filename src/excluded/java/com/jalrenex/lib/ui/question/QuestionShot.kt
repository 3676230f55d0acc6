/*
 * Shows homework question content either through live Android question views or, once a view
 * reports a captured file, through a static image of that capture. QuestionCache only embeds a
 * QuestionShotViewImg and loads the div into it. QuestionShot and QuestionShotV2 keep the captured
 * File in Compose state keyed on questionDiv: the capture listener fills it, which swaps the view
 * for an AsyncImage. A new questionDiv clears the state, which rebuilds the view and starts a
 * fresh load.
 */
package com.jalrenex.lib.ui.question

import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImage
import com.jalrenex.lib.util.ClientUtil
import java.io.File

@Composable
fun QuestionCache(modifier: Modifier = Modifier, questionDiv: String) {
    // The update lambda is remembered per questionDiv, so AndroidView reruns it only when the div
    // changes, not on every recomposition.
    AndroidView(factory = { context ->
        QuestionShotViewImg(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }, modifier = modifier, update = remember(questionDiv) {
        { view: QuestionShotViewImg ->
            view.loadHwkQu(questionDiv)
        }
    })
}

@Composable
fun QuestionShot(
    modifier: Modifier = Modifier, questionKey: String, questionDiv: String
) {
    // Not keyed, so it survives a questionDiv change and records which div the current view
    // already holds; a change only to questionKey therefore rebuilds the lambda but skips the
    // reload.
    var lastQuestionDiv by remember { mutableStateOf("") }
    // Once the view reports a capture, this file replaces the live view with a static image; a new
    // questionDiv resets it to null, so the live view comes back and loads the new question.
    var questionFile: File? by remember(questionDiv) { mutableStateOf(null) }
    if (questionFile == null) {
        AndroidView(factory = { context ->
            QuestionShotView(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                // Setting the state here recomposes into the else branch, so the AndroidView
                // leaves composition and its view is dropped.
                setQuestionCaptureListener {
                    questionFile = it
                }
            }
        }, modifier = modifier, update = remember(questionKey, questionDiv) {
            { view: QuestionShotView ->
                // Only reload when the question content actually changed
                if (lastQuestionDiv != questionDiv) {
                    view.loadHwkQu(questionKey, questionDiv)
                    lastQuestionDiv = questionDiv
                }
            }
        })
    } else {
        Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
            // Coil loads the capture file, and FillWidth scales it to the available width, as the
            // WRAP_CONTENT live view would.
            AsyncImage(
                model = questionFile,
                contentDescription = null,
                contentScale = ContentScale.FillWidth
            )
            // In debug builds only, a text label over the image marks it as the cached capture
            // rather than the live view.
            if (ClientUtil.isDebug()) {
                Text(text = "缓存", color = MaterialTheme.colorScheme.primary)
            }
        }
    }
}


@Composable
fun QuestionShotV2(modifier: Modifier = Modifier, questionDiv: String) {
    // Same capture-then-image swap as QuestionShot, but without the lastQuestionDiv guard, so
    // every new questionDiv reaches loadHwkQu.
    var questionFile by remember(questionDiv) { mutableStateOf<File?>(null) }
    if (questionFile == null) {
        AndroidView(factory = { context ->
            QuestionShotViewV2(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                setQuestionCaptureListener {
                    questionFile = it
                }
            }
        }, modifier = modifier, update = remember(questionDiv) {
            { view: QuestionShotViewV2 ->
                view.loadHwkQu(questionDiv)
            }
        })
    } else {
        Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
            AsyncImage(
                model = questionFile,
                contentDescription = null,
                contentScale = ContentScale.FillWidth
            )
            if (ClientUtil.isDebug()) {
                Text(text = "缓存", color = MaterialTheme.colorScheme.primary)
            }
        }
    }
}
