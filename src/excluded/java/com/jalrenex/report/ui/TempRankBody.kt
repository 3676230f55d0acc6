/*
 * Builds the main ranking screen inside the surface. A full-size Box holds a Column with a title
 * bar, a divider, a collapsible search filter, subject and class swipers and a results table, plus
 * a floating button that toggles orientation. After the Box come the swipe guide, filter and hint
 * dialog composables. The Compose composer is driven by hand: for the Box and then the Column it
 * opens a group, a layout node and a scope, and it closes them in reverse order. isLandscape,
 * scrollIndex and internalState choose what is shown, while the scroll states, infoRegion and
 * viewModel are passed on to children.
 */
package com.jalrenex.report.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Divider
import androidx.compose.material.FloatingActionButton
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.ColorLineLight
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.util.DeviceConfig
import com.jalrenex.report.dialog.TempRankFilter
import com.jalrenex.report.dialog.TempRankHintDialog
import com.jalrenex.report.driver.TempRankNCEEUiState
import com.jalrenex.report.vm.TempRankNCEEVM

/**
 * Every field is fixed when the lambda is created and read on each composition. scrollIndex and
 * internalState are read through .value, so changes to them recompose this body.
 */
internal class TempRankBody(
    private val activity: TempRankNCEEActivity,
    private val isLandscape: Boolean,
    private val tableScrollState: LazyListState,
    private val tableHorizontalState: ScrollState,
    private val infoRegion: MutableState<Rect>,
    private val viewModel: TempRankNCEEVM,
    private val scrollIndex: State<Int>,
    private val internalState: State<TempRankNCEEUiState.InternalState>
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // When the change flags report no changed input and the composer allows skipping, the
        // whole body is skipped and the UI emitted last time is kept.
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-270251211, changed, -1, "com.jalrenex.report.ui.TempRankNCEEActivity.onCreate.<anonymous>.<anonymous>.<anonymous> (TempRankNCEEActivity.kt:210)")
            }
            // Fills the surface and insets the content by the navigation bar's height so nothing
            // sits under that bar.
            val modifier = Modifier.fillMaxSize().navigationBarsPadding()

            // Box(modifier)
            composer.startReplaceableGroup(733328855)
            sourceInformation(composer, "CC(Box)P(2,1,3)69@3214L67,70@3286L130:Box.kt#2w3rfo")
            // Children align to the top-start corner, and false means the Box does not pass its
            // minimum size on to its children.
            val boxPolicy = rememberBoxMeasurePolicy(Alignment.TopStart, false, composer, 0)
            composer.startReplaceableGroup(-1323940314)
            sourceInformation(composer, "CC(Layout)P(!1,2)77@3132L23,79@3222L420:Layout.kt#80mrfh")
            val boxKeyHash = composer.compoundKeyHash
            val boxLocalMap = composer.currentCompositionLocalMap
            val boxMaterializer = modifierMaterializerOf(modifier)
            if (composer.applier !is Applier<*>) {
                invalidApplier()
            }
            composer.startReusableNode()
            // On the first composition a new layout node is created; on later passes the existing
            // node is reused, and only its properties are updated below.
            if (composer.inserting) {
                composer.createNode(ComposeUiNode.Constructor)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(boxPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(boxLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
            // The composite key hash is written to the node only when the node is being inserted
            // or when the hash differs from the one remembered last time, so it is not rewritten
            // on every pass.
            if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
                composer.updateRememberedValue(boxKeyHash)
                composer.apply(boxKeyHash, ComposeUiNode.SetCompositeKeyHash)
            }
            // Applies the Box modifier (full size plus navigation bar padding) to the node.
            boxMaterializer(SkippableUpdater(composer), composer, 0)
            composer.startReplaceableGroup(2058660585)
            sourceInformationMarkerStart(composer, -1253629358, "C71@3331L9:Box.kt#2w3rfo")
            val boxScope: BoxScope = BoxScopeInstance

            // Column(Modifier.fillMaxSize())
            val columnModifier = Modifier.fillMaxSize()
            composer.startReplaceableGroup(-483455358)
            sourceInformation(composer, "CC(Column)P(2,3,1)75@3779L61,76@3845L133:Column.kt#2w3rfo")
            // Children stack from the top and line up at the start edge.
            val columnPolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
            composer.startReplaceableGroup(-1323940314)
            sourceInformation(composer, "CC(Layout)P(!1,2)77@3132L23,79@3222L420:Layout.kt#80mrfh")
            val columnKeyHash = composer.compoundKeyHash
            val columnLocalMap = composer.currentCompositionLocalMap
            val columnMaterializer = modifierMaterializerOf(columnModifier)
            if (composer.applier !is Applier<*>) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(ComposeUiNode.Constructor)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(columnLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
            if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                composer.updateRememberedValue(columnKeyHash)
                composer.apply(columnKeyHash, ComposeUiNode.SetCompositeKeyHash)
            }
            columnMaterializer(SkippableUpdater(composer), composer, 0)
            composer.startReplaceableGroup(2058660585)
            sourceInformationMarkerStart(composer, 276693570, "C77@3893L9:Column.kt#2w3rfo")
            val columnScope: ColumnScope = ColumnScopeInstance

            composer.startReplaceableGroup(1157296644)
            sourceInformation(composer, "CC(remember)P(1):Composables.kt#9igjgp")
            // changed() compares activity with the value stored at the previous composition. A new
            // back action is built only for a different activity or on the first pass; otherwise
            // the cached one is reused.
            val activityChanged = composer.changed(activity)
            var onBack = composer.rememberedValue()
            if (activityChanged || onBack === Composer.Empty) {
                onBack = TitleBarBackAction(activity)
                composer.updateRememberedValue(onBack)
            }
            composer.endReplaceableGroup()
            // The title bar receives the cached back action and !isLandscape, so that flag is true
            // only in portrait. Its action slot is a TitleBarActions built from infoRegion and
            // viewModel.
            @Suppress("UNCHECKED_CAST")
            TitleBar(null, "\u4e34\u65f6\u699c", onBack as Function0<Unit>, 0L, !isLandscape, 0L, 0L, 0L, false, composableLambda(composer, 1594996785, true, TitleBarActions(infoRegion, viewModel)), composer, 805306416, 489)
            // A 0.5dp line in ColorLineLight separates the title bar from the content below.
            Divider(null, ColorLineLight, 0.5.dp, 0f, composer, 384, 9)
            // The filter is visible only while scrollIndex is 0: for example, 0 shows it and 3
            // hides it. Reading scrollIndex.value here makes the body recompose when the index
            // changes, and the show or hide is animated.
            columnScope.AnimatedVisibility(scrollIndex.value == 0, Modifier.fillMaxWidth().background(Color.White), null, null, null, composableLambda(composer, -2033991967, true, AnimatedSearchFilter(activity)), composer, 1572870, 28)
            // Modifier order matters here. This 8dp top padding sits outside the white background,
            // and the 16dp added on the next line sits inside it. The result is an 8dp gap, then
            // 16dp of white, above the subject swiper.
            val subjectModifier = Modifier.padding(top = 8.dp).fillMaxWidth().background(Color.White)
            activity.SubjectSwiper(subjectModifier.padding(top = 16.dp), composer, 0, 0)
            // The padding follows the background, so the class swiper spans the width on white
            // with 16dp of white space above and below it.
            activity.ClassSwiper(Modifier.fillMaxWidth().background(Color.White).padding(vertical = 16.dp), composer, 0, 0)
            // A fixed table on tablets or in landscape once a subject is chosen, otherwise a scrolling one
            if ((DeviceConfig.isTablet && (internalState.value.subjectID ?: -1) > 0) ||
                ((internalState.value.subjectID ?: -1) > 0 && isLandscape)
            ) {
                // For example, a null subjectID becomes -1 and selects the scrolling table. A
                // subjectID of 3 on a portrait phone also scrolls, while a subjectID of 3 in
                // landscape or on a tablet selects the fixed table. The two branches use separate
                // group keys, so their slots stay apart when the choice switches.
                composer.startReplaceableGroup(1761991505)
                // weight(1f) gives the table all the height left in the Column after the bars and
                // swipers above it. Both tables receive the same tableScrollState, and only the
                // scrolling table also gets tableHorizontalState.
                activity.StableTable(columnScope.run { Modifier.fillMaxSize().weight(1f) }.background(Color.White), tableScrollState, composer, 0, 0)
                composer.endReplaceableGroup()
            } else {
                composer.startReplaceableGroup(1761991911)
                activity.ScrollTable(columnScope.run { Modifier.fillMaxSize().weight(1f) }.background(Color.White), tableScrollState, tableHorizontalState, composer, 0, 0)
                composer.endReplaceableGroup()
            }
            // Closes the Column's marker, groups and node in reverse order of opening. Each end
            // call must pair with a start call above, or the composer's group structure is left
            // unbalanced.
            sourceInformationMarkerEnd(composer)
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()

            // The button is pinned to the Box's bottom-end corner, 16dp in from the edges and 40dp
            // square. It is drawn over the Column because it is emitted after it.
            val fabModifier = boxScope.run { Modifier.align(Alignment.BottomEnd) }.padding(16.dp).size(40.dp)
            composer.startReplaceableGroup(511388516)
            sourceInformation(composer, "CC(remember)P(1,2):Composables.kt#9igjgp")
            // The toggle is rebuilt when activity or isLandscape changes, because
            // OrientationToggle fixes isLandscape when it is created. A stale toggle would ask for
            // the orientation already in use.
            val activityChanged1 = composer.changed(activity)
            val invalid = composer.changed(isLandscape) or activityChanged1
            var onToggle = composer.rememberedValue()
            if (invalid || onToggle === Composer.Empty) {
                onToggle = OrientationToggle(activity, isLandscape)
                composer.updateRememberedValue(onToggle)
            }
            composer.endReplaceableGroup()
            @Suppress("UNCHECKED_CAST")
            FloatingActionButton(onToggle as Function0<Unit>, fabModifier, null, null, Color.White, 0L, null, `ComposableSingletons$TempRankNCEEActivityKt`.INSTANCE.`getLambda_1$report_release`(), composer, 12607488, 108)
            // Closes the Box's marker, groups and node, again in reverse order of opening.
            sourceInformationMarkerEnd(composer)
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()

            // These three are composed after the Box closes, so they are siblings of the Box
            // inside the surface content rather than children of the Column.
            activity.SwipeGuide(composer, 0)
            TempRankFilter(composer, 0)
            TempRankHintDialog(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
