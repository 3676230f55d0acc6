/*
 * Stateless Compose pieces for report screens: an expand/collapse header and footer, a table
 * header row, labelled progress bars, filter selectors and grey label blocks. Expanded state and
 * the selected filter item are passed in by the caller, and changes go back only through callbacks
 * such as onExpand, onClick and onSelected, so the caller must recompose with the new value before
 * anything changes on screen. The filter pieces read FilterEntityV2 and FilterItemEntityV2: the
 * selectors show the selected name, LineButtonSelector highlights the child whose id matches, and
 * NewNCEEFilterLabelText joins selected names into an AnnotatedString that the matching LabelText
 * overload draws.
 */
package com.jalrenex.report.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.colorLineDark
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.report.R

/**
 * The header keeps no expanded state of its own; the toggle calls onExpand with the negation of
 * isExpand, so with isExpand = true a tap sends false, and the label and arrow change only when
 * the caller passes the new value back.
 */
@Composable
fun ReportExpandHead(modifier: Modifier = Modifier, title: String, icon: Int, isExpand: Boolean, titlePaddings: PaddingValues = PaddingValues(16.dp), onExpand: (Boolean) -> Unit) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = modifier) {
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically, modifier = Modifier
            .fillMaxWidth()
            .padding(titlePaddings)) {
            // Color.Unspecified leaves the drawable's own colors in place instead of tinting it
            // like the arrow icon.
            Icon(painter = painterResource(id = icon), contentDescription = null, modifier = Modifier.size(16.dp), tint = Color.Unspecified)
            Text(text = title, color = fontTitleColor, fontSize = 16.sp, fontWeight = FontWeight.Medium)
            // The weighted spacer takes all leftover width, which pushes the toggle to the end of
            // the row.
            Spacer(modifier = Modifier.weight(1f))
            // Only the label and arrow react to taps, with 800L passed as the interval, the same
            // value LineText uses.
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically, modifier = Modifier.clickIntervalNoRipple(800L) {
                onExpand(!isExpand)
            }) {
                Text(text = if (isExpand) "收起" else "展开", color = fontContentColor, fontSize = 14.sp)
                Icon(painter = painterResource(id = if(isExpand) com.jalrenex.lib.R.drawable.ic_arrow_up else com.jalrenex.lib.R.drawable.ic_arrow_down), contentDescription = null, modifier = Modifier.size(16.dp), tint = fontContentColor)
            }
        }
    }
}

/**
 * No click handling here; a caller that wants the footer to collapse must attach it through
 * modifier.
 */
@Composable
fun ReportExpandFoot(modifier: Modifier = Modifier) {
    Row(horizontalArrangement = Arrangement.spacedBy(4.dp, alignment = Alignment.CenterHorizontally), verticalAlignment = Alignment.CenterVertically, modifier = modifier) {
        Text(text = "收起", color = MaterialTheme.colorScheme.primary, fontSize = 14.sp)
        Icon(painter = painterResource(id = R.drawable.ic_rpt_collapse), contentDescription = null, modifier = Modifier.size(16.dp), tint = MaterialTheme.colorScheme.primary)
    }
}

/**
 * Each title is matched to spans by position, so spans needs at least as many entries as title or
 * the lookup throws; each weight is that column's share of the row width.
 */
@Composable
fun TableHead(modifier: Modifier = Modifier, title: List<String>, spans: List<Float>) {
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top, modifier = modifier) {
        title.forEachIndexed { index, it ->
            Text(text = it, modifier = Modifier
                .weight(spans[index])
                .padding(vertical = 8.dp, horizontal = 0.dp), color = fontContentColor, fontSize = 12.sp, textAlign = TextAlign.Center)
            // Dividers go only between columns, so three titles give two dividers.
            if (index != title.lastIndex) VerticalDivider(thickness = 0.5.dp, color = colorLine)
        }
    }
}

/**
 * Each Triple is label, fraction and bar color, drawn as one row of label, bar and percentage.
 */
@Composable
fun ProgressItem(modifier: Modifier = Modifier, data: List<Triple<String, Float, Color>>) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start, modifier = modifier) {
        data.forEach {
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                Text(text = buildAnnotatedString {
                    // A two-char label "AB" becomes "A空B" with the middle char invisible, making
                    // three chars; a one-char label becomes two chars, and an empty label adds
                    // nothing.
                    if (it.first.length >= 3) append(it.first)
                    // Short labels get an invisible filler after the first char so they line up with three-char labels
                    else it.first.forEachIndexed { index, c ->
                        append(c)
                        if (index == 0) withStyle(style = SpanStyle(color = Color.Transparent)) {
                            append("空")
                        }
                    }
                }, color = fontContentColor, fontSize = 12.sp)
                Spacer(modifier = Modifier.width(2.dp))
                // The bar clamps the fraction to 0..1, so 1.2 draws a full bar and -0.1 an empty
                // one.
                LinearProgressIndicator(
                    progress = { it.second.coerceIn(0f, 1f) },
                    modifier = Modifier
                        .weight(1f)
                        .clip(CircleShape),
                    color = it.third,
                    trackColor = colorLineDark,
                    strokeCap = StrokeCap.Round,
                    drawStopIndicator = {}
                )
                // The text uses the unclamped fraction, so 1.2 is passed to percent() as 120; the
                // fixed 44.dp width keeps the bars the same length from row to row.
                Text(text = (it.second * 100).percent(), modifier = Modifier.width(44.dp), color = fontContentColor, fontSize = 12.sp, textAlign = TextAlign.End, maxLines = 1)
            }
        }
    }
}

/**
 * A null selection shows "-". The click is added before background and padding, so the whole grey
 * padded box responds to taps.
 */
@Composable
fun DropdownSelector(modifier: Modifier = Modifier, selectedItem: FilterItemEntityV2?, onClick: () -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp, alignment = Alignment.CenterHorizontally), verticalAlignment = Alignment.CenterVertically, modifier = modifier
        .clickNoRipple { onClick() }
        .background(whiteF5, RoundedCornerShape(4.dp))
        .padding(horizontal = 8.dp, vertical = 8.dp)) {
        // Weight 1f with one line and ellipsis keeps long names from pushing the arrow out of the
        // box.
        Text(text = selectedItem?.name ?: "-", modifier = Modifier.weight(1f), color = fontContentColor, fontSize = 14.sp, textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis, maxLines = 1)
        Icon(painter = painterResource(id = R.drawable.ic_arrow_spinner_down), contentDescription = null, modifier = Modifier.size(8.dp), tint = fontContentColor)
    }
}

@Composable
fun OldDropdownSelector(modifier: Modifier = Modifier, selectedItem: FilterItemEntityV2?, onClick: () -> Unit) {
    // Unlike DropdownSelector this version has no background or padding and aligns text and icon
    // on their bottom edges.
    Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Bottom, modifier = modifier.clickNoRipple { onClick() }) {
        Text(text = selectedItem?.name ?: "-", color = fontContentColor, fontSize = 14.sp)
        Icon(painter = painterResource(id = R.drawable.ic_drop_down), contentDescription = null, modifier = Modifier.size(8.dp), tint = fontContentColor)
    }
}

/**
 * Children form a joined segmented strip that can scroll sideways when wider than the screen.
 */
@Composable
fun LineButtonSelector(modifier: Modifier = Modifier, filter: FilterEntityV2?, selectedItem: FilterItemEntityV2?, onSelected: (FilterItemEntityV2) -> Unit) {
    // IntrinsicSize.Min, together with fillMaxHeight on every segment, makes all segments as tall
    // as the tallest, so wrapped names don't leave ragged borders.
    Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top, modifier = modifier
        .height(IntrinsicSize.Min)
        .horizontalScroll(rememberScrollState())) {
        Spacer(modifier = Modifier.width(16.dp))
        // With three children, index 0 gets rounded start corners, index 1 a plain rectangle, and
        // index 2 rounded end corners.
        filter?.children?.forEachIndexed { index, it ->
            val shape: Shape = if (index == 0) {
                RoundedCornerShape(topStart = 4.dp, bottomStart = 4.dp)
            } else if (index == filter.children.lastIndex) {
                RoundedCornerShape(topEnd = 4.dp, bottomEnd = 4.dp)
            } else {
                RectangleShape
            }
            // A null selectedItem highlights nothing; otherwise a segment is highlighted when its
            // id equals the selected id.
            val isColor = selectedItem != null && it.id == selectedItem.id
            // A single child is both first and last, so it gets a border rounded on all four
            // corners instead of the start-only shape picked above.
            val borderModifier = if (filter.children.size == 1) Modifier.border(0.5.dp, if (isColor) MaterialTheme.colorScheme.primary else colorLine, RoundedCornerShape(4.dp))
                else Modifier.border(0.5.dp, if (isColor) MaterialTheme.colorScheme.primary else colorLine, shape)
            // Each segment is a fixed 68.dp wide, and tapping it reports that child through
            // onSelected; what becomes selected is left to the caller.
            Text(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(68.dp)
                    .then(borderModifier)
                    .padding(vertical = 8.dp, horizontal = 4.dp)
                    .clickNoRipple { onSelected(it) },
                text = it.name, color = if (isColor) MaterialTheme.colorScheme.primary else fontTitleColor, fontSize = 14.sp, textAlign = TextAlign.Center)
        }
        // The spacers at both ends keep a 16.dp inset that scrolls along with the segments.
        Spacer(modifier = Modifier.width(16.dp))
    }
}

@Composable
fun LineText(modifier: Modifier = Modifier, text: String, onClick: () -> Unit) {
    // Background and border share the same 4.dp rounded shape so the fill stays inside the
    // outline.
    Text(text = text,
        modifier = modifier
            .background(MaterialTheme.colorScheme.primaryContainer, RoundedCornerShape(4.dp))
            .border(0.5.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(4.dp))
            .padding(vertical = 4.dp, horizontal = 8.dp)
            .clickIntervalNoRipple(pressInterval = 800L) { onClick.invoke() },
        color = MaterialTheme.colorScheme.primary, fontSize = 14.sp, textAlign = TextAlign.Center)
}

/**
 * The String overload can take a text alignment; the AnnotatedString overload further down has
 * none and uses Text's default.
 */
@Composable
fun LabelText(modifier: Modifier = Modifier, text: String, textAlign: TextAlign? = null) {
    Text(text = text, modifier = modifier
        .fillMaxWidth()
        .background(whiteF5)
        .padding(8.dp), color = fontContentColor, fontSize = 12.sp, textAlign = textAlign)
}
/**
 * White text on the theme's primary color, rounded at 4.dp.
 */
@Composable
fun BlockText(modifier: Modifier = Modifier, text: String) {
    Text(text = text, modifier = modifier
        .background(MaterialTheme.colorScheme.primary, RoundedCornerShape(4.dp))
        .padding(4.dp), color = Color.White, fontSize = 12.sp)
}
/**
 * Used by NewNCEEFilterLabelText so the colored spans built there keep their styles.
 */
@Composable
fun LabelText(modifier: Modifier = Modifier, text: AnnotatedString) {
    Text(text = text, modifier = modifier
        .fillMaxWidth()
        .background(whiteF5)
        .padding(8.dp), color = fontContentColor, fontSize = 12.sp)
}

/**
 * The fixed prefix is always shown; after it come the names of category, combination and source in
 * that order, each in the primary color with a trailing space, and any null argument is skipped.
 * With all three null only the prefix appears.
 */
@Composable
fun NewNCEEFilterLabelText(modifier: Modifier = Modifier, category: FilterItemEntityV2? = null, combination: FilterItemEntityV2? = null, source: FilterItemEntityV2? = null) {
    val text = buildAnnotatedString {
        append("当前筛选条件为：")
        category?.let {
            withStyle(style = SpanStyle(color = MaterialTheme.colorScheme.primary)) {
                append("${it.name} ")
            }
        }
        combination?.let {
            withStyle(style = SpanStyle(color = MaterialTheme.colorScheme.primary)) {
                append("${it.name} ")
            }
        }
        source?.let {
            withStyle(style = SpanStyle(color = MaterialTheme.colorScheme.primary)) {
                append("${it.name} ")
            }
        }
    }
    // Calls the AnnotatedString overload, which fills the width on the grey background.
    LabelText(modifier = modifier, text = text)
}
