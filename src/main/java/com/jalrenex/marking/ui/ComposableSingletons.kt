/*
 * Holds ready-made composable lambdas for the task and progress screens as properties of objects,
 * so each lambda is created once and the same instance is passed on every recomposition. Each
 * receiver type fixes where a lambda fits: lazy list items, Box content, Button-style Row content,
 * or a plain slot.
 */
package com.jalrenex.marking.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.ui.accent0
import com.jalrenex.lib.ui.accent0Secondary

internal object ComposableSingletons {
    object TaskActivityLambdas {
        /**
         * The Spacer has no size of its own, so navigationBarsPadding alone gives it the
         * navigation bar's height and keeps the list's last item clear of that bar.
         */
        val navigationBarSpacer: @Composable LazyItemScope.() -> Unit =
        {
            Spacer(modifier = Modifier.navigationBarsPadding())
        }

        /**
         * Uses the same pill styling as blankQuestionLabel, and only the text differs. CircleShape
         * behind a one-line text gives rounded ends, and any overflow is cut with an ellipsis.
         */
        val rejectedLabel: @Composable BoxScope.() -> Unit =
        {
            Text(
                text = "打回",
                modifier = Modifier
                    .background(accent0Secondary, shape = CircleShape)
                    .padding(horizontal = 8.dp, vertical = 6.dp),
                color = accent0,
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }

        val blankQuestionLabel: @Composable BoxScope.() -> Unit =
        {
            Text(
                text = "空白题",
                modifier = Modifier
                    .background(accent0Secondary, shape = CircleShape)
                    .padding(horizontal = 8.dp, vertical = 6.dp),
                color = accent0,
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }

        val gotItButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(text = "我知道了", color = Color.White, fontSize = 14.sp)
        }
    }

    object ProgressActivityLambdas {
        /**
         * Takes all the space its parent offers.
         */
        val fullSizeSpacer: @Composable () -> Unit =
        {
            Spacer(modifier = Modifier.fillMaxSize())
        }
    }
}
