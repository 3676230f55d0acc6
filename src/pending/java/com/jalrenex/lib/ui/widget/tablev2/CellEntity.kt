package com.jalrenex.lib.ui.widget.tablev2

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.ui.fontTitleColor
import kotlin.random.Random

/**
 * A table cell in one of three forms: plain text, composable content, or styled text. The style,
 * padding and icon fields are shared so the table can lay out any cell the same way.
 */
sealed class CellEntity {
    /**
     * Defaults to Random.nextInt(), so two cells with the same content still differ under
     * data-class equals unless the caller passes a fixed uid. Random values can collide.
     */
    abstract val uid: Int

    abstract val fontStyle: TextStyle
    abstract val textAlign: TextAlign
    abstract val padding: PaddingValues
    abstract val background: Color
    /**
     * Cell declares this as non-null. The other two allow null.
     */
    abstract val overflow: TextOverflow?
    abstract val cellData: Any?
    abstract val icon: Int?
    abstract val iconEnd: Int?

    val cellContent: String
        get() = when(this) {
            is Cell -> text
            is ComposeCell -> ""
            is ColorfulCell -> text.text
        }

    /**
     * Plain text cell. The 12.sp line height equals the font size and font padding is off, so the
     * text is centred vertically without extra spacing.
     */
    data class Cell(
        val text: String,
        override val uid: Int = Random.nextInt(),
        override val background: Color = Color.Unspecified,
        override val fontStyle: TextStyle = TextStyle(
            color = fontTitleColor,
            fontSize = 12.sp,
            lineHeight = 12.sp,
            platformStyle = PlatformTextStyle(
                false
            ),
            lineHeightStyle = LineHeightStyle(
                LineHeightStyle.Alignment.Center,
                LineHeightStyle.Trim.None,
            )
        ),
        override val textAlign: TextAlign = TextAlign.Center,
        override val padding: PaddingValues = PaddingValues(horizontal = 4.dp, vertical = 8.dp),
        override val overflow: TextOverflow = TextOverflow.Clip,
        override val cellData: Any? = null,
        override val icon: Int? = null,
        override val iconEnd: Int? = null,
    ): CellEntity() {
        val content: String get() = text
    }

    /**
     * Holds a lambda, so equals compares it by reference. cellContent is always "" for this kind,
     * which makes text-based sorting or search treat these cells as empty.
     */
    data class ComposeCell(
        val content: @Composable BoxScope.() -> Unit,
        override val uid: Int = Random.nextInt(),
        override val background: Color = Color.Unspecified,
        override val fontStyle: TextStyle = TextStyle(
            color = fontTitleColor,
            fontSize = 12.sp,
        ),
        override val textAlign: TextAlign = TextAlign.Center,
        override val padding: PaddingValues = PaddingValues(horizontal = 4.dp, vertical = 8.dp),
        override val overflow: TextOverflow? = TextOverflow.Clip,
        override val cellData: Any? = null,
        override val icon: Int? = null,
        override val iconEnd: Int? = null,
    ): CellEntity()

    /**
     * Styled text cell. cellContent drops the span styles and keeps only the plain text.
     */
    data class ColorfulCell(
        val text: AnnotatedString,
        override val uid: Int = Random.nextInt(),
        override val background: Color = Color.Unspecified,
        override val fontStyle: TextStyle = TextStyle(
            color = fontTitleColor,
            fontSize = 12.sp,
            lineHeight = 12.sp,
            platformStyle = PlatformTextStyle(
                false
            ),
            lineHeightStyle = LineHeightStyle(
                LineHeightStyle.Alignment.Center,
                LineHeightStyle.Trim.None,
            )
        ),
        override val overflow: TextOverflow? = TextOverflow.Clip,
        override val textAlign: TextAlign = TextAlign.Center,
        override val padding: PaddingValues = PaddingValues(horizontal = 4.dp, vertical = 8.dp),

        override val cellData: Any? = null,
        override val icon: Int? = null,
        override val iconEnd: Int? = null,
    ) : CellEntity() {
        val content: AnnotatedString get() = text
    }
}
