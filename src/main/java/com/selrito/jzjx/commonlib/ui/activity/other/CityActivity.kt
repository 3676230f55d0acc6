/*
 * Shows a searchable city picker, grouped by letter, and hands the chosen city back to the caller.
 * onCreate collects CityVM's uiState and asks for a refresh. It renders a search field, a
 * three-column grid of letter headers and city cells, and a letter index strip laid over the
 * grid's right edge. Two remembered values, currentOffset and isDraggable, decide what drives
 * selectedLetter. When the strip is idle, the first visible grid entry drives it. During a drag on
 * the strip, the pointer's y position picks the letter and the grid scrolls to it. Tapping a city
 * stores it in SettingPreferences, returns RESULT_OK with its name and id, and finishes.
 */
package com.selrito.jzjx.commonlib.ui.activity.other

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.bean.cms.City
import com.jalrenex.lib.storage.SettingPreferences
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.SearchTextField
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.dialog.LoadingDialog
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.ui.whiteF7
import com.selrito.jzjx.commonlib.drive.CityEntity
import com.selrito.jzjx.commonlib.drive.CityUiBehavior
import com.selrito.jzjx.commonlib.vm.other.CityVM
import kotlinx.coroutines.launch
import androidx.compose.runtime.rememberUpdatedState

class CityActivity : ComposeActivity() {

    companion object {
        /**
         * A null context makes this return without doing anything. With a launcher, the picked
         * city arrives in the launcher's result callback. Without one, the activity is opened with
         * plain startActivity, so no result reaches the caller.
         */
        fun start(context: Context?, launcher: ActivityResultLauncher<Intent>?) {
            if (context == null) return
            val intent = Intent(context, CityActivity::class.java)
            launcher?.launch(intent) ?: context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()
            val vm = viewModel<CityVM>()
            val uiState by vm.uiState.collectAsState()
            // The refresh is requested when the lifecycle reports ON_CREATE. An observer
            // registered after that point still receives the event, because AndroidX lifecycles
            // replay events up to the current state.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                vm.dispatch(CityUiBehavior.RefreshCity)
            }
            // This is keyed on Unit, so the observation starts once per composition with the
            // effect's coroutine scope and is not restarted by recompositions.
            LaunchedEffect(Unit) { ObserveUiNotifications(vm)(this) }

            // currentOffset is the last pointer position on the index strip, in the strip's own
            // coordinates. isDraggable is true while the strip is being touched, and it decides
            // whether the strip or the grid's scroll position sets selectedLetter.
            val currentOffset = remember { mutableStateOf(Offset.Zero) }
            val isDraggable = remember { mutableStateOf(false) }
            JZJXScaffold {
                Column(
                    Modifier
                        .fillMaxSize()
                        .navigationBarsPadding()
                        .background(Color.White),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    TitleBar(title = "切换城市", onBack = { finish() })
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color.White)
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        val keywords = uiState.keywords
                        // Every keystroke dispatches SearchCity, and null keywords display as an
                        // empty field. onSearch does nothing, so the list reacts only to typing.
                        SearchTextField(value = keywords ?: "",
                            onValueChange = { vm.dispatch(CityUiBehavior.SearchCity(it)) },
                            placeholder = "请输入城市名",
                            onSearch = {})
                    }
                    val listState = rememberLazyGridState()
                    // Keep the letter index in sync with the first visible entry of the grid
                    if (!isDraggable.value && listState.firstVisibleItemIndex >= 0 && uiState.cityList.isNotEmpty()
                        && listState.firstVisibleItemIndex < uiState.cityList.size
                    ) {
                        // Indexing cityList with firstVisibleItemIndex works because the grid
                        // emits exactly one item per cityList entry. For example, if the first
                        // visible item is a CityItem with letter "B", SelectLetter("B") is
                        // dispatched. This check runs on every recomposition.
                        val entity = uiState.cityList[listState.firstVisibleItemIndex]
                        val letter = when (entity) {
                            is CityEntity.CityItem -> entity.letter
                            is CityEntity.CityLetter -> entity.letter
                        }
                        // Only letters that appear in the index string are selected, so the strip
                        // never highlights a letter it does not draw.
                        if (uiState.letters.contains(letter)) {
                            vm.dispatch(CityUiBehavior.SelectLetter(letter))
                        }
                    }
                    if (isDraggable.value) {
                        // The scroll effect restarts only when selectedLetter changes.
                        // rememberUpdatedState lets it read the newest uiState, such as a changed
                        // cityList, rather than the one captured when it started. The effect
                        // exists only while isDraggable is true, so leaving this branch cancels
                        // any scroll still in progress.
                        val latestState = rememberUpdatedState(uiState)
                        LaunchedEffect(uiState.selectedLetter) {
                            ScrollToSelectedLetter(listState, latestState)(this)
                        }
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The empty view is shown only when loading has finished, so it does not
                        // flash during the first load while the list is still empty.
                        if (uiState.cityList.isEmpty() && uiState.isLoading.not()) EmptyView()
                        // The 28dp end padding leaves room for the index strip drawn at CenterEnd,
                        // which takes 18dp cells plus 4dp outer padding, 22dp in total.
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(3),
                            Modifier.fillMaxSize(),
                            state = listState,
                            contentPadding = PaddingValues(
                                start = 16.dp, top = 16.dp, end = 28.dp, bottom = 16.dp
                            ),
                            verticalArrangement = Arrangement.spacedBy(16.dp),
                            horizontalArrangement = Arrangement.spacedBy(16.dp)
                        ) {
                            uiState.cityList.forEach { entity ->
                                when (entity) {
                                    is CityEntity.CityLetter -> {
                                        // A header spans all three columns, so each letter group
                                        // starts on its own row.
                                        item(span = { GridItemSpan(3) }) { CityLetterView(entity = entity) }
                                    }

                                    is CityEntity.CityItem ->
                                        item {
                                            CityItemView(entity = entity) {
                                                // The choice is saved to preferences first, then
                                                // returned as the extras "city_name" and "city_id".
                                                // setResult is called before finish so that the
                                                // result is delivered.
                                                SettingPreferences.instance().locCity = City(it.name, it.id)
                                                Intent().apply {
                                                    putExtra("city_name", it.name)
                                                    putExtra("city_id", it.id)
                                                    setResult(Activity.RESULT_OK, this)
                                                    finish()
                                                }
                                            }
                                        }
                                }
                            }
                        }
                        // onOffset also sets isDraggable, so any position report hands control to
                        // the strip. onGesture(false) at drag end gives control back to the grid's
                        // scroll position.
                        LetterIndexes(
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .padding(end = 4.dp),
                            letters = uiState.letters,
                            currentOffset = currentOffset.value,
                            selectLetter = uiState.selectedLetter,
                            onOffset = {
                                isDraggable.value = true
                                currentOffset.value = it
                            },
                            onGesture = { isDraggable.value = it },
                        ) {
                            // This receives the letter whose cell contains the current pointer y
                            // and makes it the selected letter.
                            vm.dispatch(CityUiBehavior.SelectLetter(it))
                        }
                    }
                }
            }
            LoadingDialog(isShow = uiState.isLoading)
        }
    }

    @Composable
    private fun CityLetterView(
        entity: CityEntity.CityLetter,
    ) {
        Text(text = entity.letter, color = fontTitleColor, fontSize = 16.sp)
    }

    @Composable
    private fun CityItemView(entity: CityEntity.CityItem, onClick: (CityEntity.CityItem) -> Unit) {
        // A selected city gets the primaryContainer background with primary text. Every other city
        // gets whiteF7 with the default text color.
        val background =
            if (entity.isSelected) MaterialTheme.colorScheme.primaryContainer else whiteF7
        Text(
            text = entity.name,
            modifier = Modifier
                .fillMaxWidth()
                .background(background, RoundedCornerShape(4.dp))
                .padding(vertical = 12.dp)
                .cityItemClickNoRipple(onClick, entity),
            color = if (entity.isSelected) MaterialTheme.colorScheme.primary else Color.Unspecified,
            fontSize = 12.sp
        )
    }

    /**
     * Draws one 18dp circular cell per letter, each followed by a 4dp spacer, so consecutive
     * letters start 22dp apart. Selection is hit-tested inside each cell's onGloballyPositioned
     * callback. The cell compares currentOffset.y, in pixels, with its bounds in the parent
     * Column, using strict inequalities. For letters "ABC", A spans 0–18dp and B spans 22–40dp. A
     * y equal to 30dp selects B, while 20dp falls in a spacer and selects nothing. The y values
     * line up because the pointer input and the cells share the Column's coordinates, and the only
     * padding is at the end.
     */
    @Composable
    private fun LetterIndexes(
        modifier: Modifier,
        letters: String,
        selectLetter: String,
        currentOffset: Offset,
        onOffset: (Offset) -> Unit,
        onGesture: (Boolean) -> Unit,
        onSelectedLetter: (String) -> Unit
    ) {
        Column(
            modifier.pointerInput("drag") {
                // A drag reports the flag first and then the start offset. Each move reports the
                // pointer's absolute position rather than the delta. The end of the drag clears
                // the flag.
                detectDragGestures(
                    onDragStart = { offset ->
                        onGesture(true)
                        onOffset(offset)
                    },
                    onDragEnd = { onGesture(false) },
                    onDrag = { change, _ -> onOffset(change.position) }
                )
            }.pointerInput("tap") {
                // A tap launches LetterIndexPressHandler on the activity's lifecycleScope with the
                // same callbacks and the tap offset.
                detectTapGestures(onTap = { offset ->
                    lifecycleScope.launch { LetterIndexPressHandler(onGesture, onOffset, offset)(this) }
                })
            }, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            // Each character becomes its own one-character index entry, and an empty letters
            // string draws no cells.
            letters.toList().map { it.toString() }.forEach {
                Box(
                    modifier = Modifier
                        .size(18.dp)
                        .onGloballyPositioned { coordinates ->
                            coordinates.boundsInParent().let { rect ->
                                if (currentOffset.y > rect.top && currentOffset.y < rect.bottom) {
                                    onSelectedLetter.invoke(it)
                                }
                            }
                        }
                        .background(
                            if (selectLetter == it) MaterialTheme.colorScheme.primary else Color.Transparent,
                            CircleShape
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = it,
                        color = if (selectLetter == it) Color.White else Color.Unspecified,
                        fontSize = 12.sp
                    )
                }
                Spacer(modifier = Modifier.height(4.dp))
            }
        }
    }
}
