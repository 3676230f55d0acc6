/*
 * Drives a class score-rate report screen: UI events enter through dispatch, which updates three
 * observable state flows and launches suspend loads in viewModelScope. The init intents record
 * exam or stat identifiers. initFilter then resolves a subject, class type and class from server
 * lists, and only after that does refreshAll load data, so this order matters. refreshAll sends
 * stat and union reports through refreshState, which builds a table and a bar chart, and temporary
 * reports through refreshTemp, which builds a table only; both finish by reloading the key-point
 * question list. Filter picks stay in filterState until ConfirmFilter copies them into
 * internalState, which every request, cache key and sort icon reads.
 */
package com.jalrenex.report.vm

import android.app.Application
import android.os.Build
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.entity.isNullOrEmpty
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.enums.Sort
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.accent1
import com.jalrenex.lib.ui.accent2
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.ui.widget.tablev2.RowBuilder
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.lib.ui.widget.tablev2.isNullOrEmpty
import com.jalrenex.lib.util.FormatUtil
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.util.extension.toHexColor
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.R
import com.jalrenex.report.api.ApiReportManager
import com.jalrenex.report.api.ApiTchReportManager
import com.jalrenex.report.api.report.ApiCommentManager
import com.jalrenex.report.api.report.ApiUnionManager
import com.jalrenex.report.bean.ClassScoreRateBean
import com.jalrenex.report.bean.TempClassScoreRateBean
import com.jalrenex.report.bean.TempClassScoreRateData
import com.jalrenex.report.driver.TempReportIntent
import com.jalrenex.report.driver.TempReportUiState
import com.jalrenex.report.util.normal.CommentParser
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.max
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch


// The table cells these parsers write: text (or styled text), the sort tag the header tap reports
// back, and the sort icon after the text.
private fun RowBuilder.add(cellContent: Any?, tag: String? = null, icon: Int? = null) = add(cellContent, cellData = tag, iconEnd = icon)
/**
 * Overload for styled text, used by the contrast cells so their colour spans reach the table; it
 * passes the AnnotatedString to the builder's content parameter.
 */
private fun RowBuilder.add(cellContent: AnnotatedString) = add(content = cellContent)

/**
 * Everything the screen shows is read from the flows and Compose collections below, and all
 * loading runs in viewModelScope, which is cancelled when the ViewModel is cleared.
 */
internal class TempReportVM(
	app: Application,
) : ComposeViewModel(app) {

	// Request parameters: mode, stat or exam ids, school, grade, the confirmed class type, class
	// number and subject, plus the current sort column and direction.
	val internalState = MutableStateFlow(TempReportUiState.InternalState())
	// Filter panel state: the option lists, the items picked but not yet confirmed, panel
	// visibility, and a loading flag that stops SelectFilterItem handling from overlapping.
	val filterState = MutableStateFlow(TempReportUiState.FilterState())
	// What the report area shows: loading state (LOADING, IDLE or EMPTY), the built table, the
	// chart, the table/chart toggle and the time stamp of the last temporary load.
	val dataState = MutableStateFlow(TempReportUiState.DataState())

	// Only its loading state is used, as a guard so refreshKeyPointQuestion does not run twice at
	// once and ConfirmFilter is ignored while it loads.
	private val keyPointQuestionState = MutableStateFlow(TempReportUiState.KeyPointQuestionState())
	// Snapshot list the UI reads directly; it is emptied at the start of each key-point load and
	// stays empty if the request fails.
	val keyPointQuestionList = mutableStateListOf<String>()

	// Chart and table caches keyed by the sort key built in refreshState and refreshTemp, so each
	// filter-plus-sort combination has its own entry; a null table stored in cacheTable reads back
	// the same as a missing entry.
	private val cachePlot = hashMapOf<String, AAOptions>()
	private val cacheTable = hashMapOf<String, TableEntityV2?>()

	// Observable map the UI reads; parseTempTable empties it before it builds each new temporary
	// table.
	val tempQuestionMap = mutableStateMapOf<String, TempClassScoreRateData>()
	// Response caches keyed by the filter key without the sort, looked up before the score-rate
	// API is called.
	private val cacheStateBean = hashMapOf<String, ClassScoreRateBean>()
	private val cacheTempBean = hashMapOf<String, TempClassScoreRateBean>()

	// Clears the report managers' caches and the local table cache when the ViewModel goes away.
	override fun onCleared() {
		ApiReportManager.clearCacheTempReport()
		ApiTchReportManager.clearCache()
		cacheTable.clear()
		cacheTable.clear()
		super.onCleared()
	}

	// Single entry point for UI events. Loading intents launch coroutines; the toggle, sort and
	// show-filter intents change state synchronously, so their guards see the current loading
	// state at once.
	fun dispatch(intent: TempReportIntent) {
		when (intent) {
			is TempReportIntent.InitStat -> viewModelScope.launch {
				internalState.value = internalState.value.copy(
					mode = intent.mode,
					isStat = true,
					statID = intent.statID,
					examID = intent.examID,
					schoolID = intent.schoolID,
					examName = intent.examName,
					examTime = intent.examTime,
					grade = intent.grade,
					classType = intent.defClassType,
					classNum = intent.defClassNum,
					subjectID = intent.defSubjectID
				)
				// initFilter must finish first: it rewrites classType, classNum and subjectID to
				// values found in the fetched lists, and refreshAll then uses those values.
				initFilter()
				refreshAll()
			}

			is TempReportIntent.InitTemp -> viewModelScope.launch {
				// Temporary mode sets isStat to false and leaves statID as it was.
				internalState.value = internalState.value.copy(
					mode = intent.mode,
					isStat = false,
					examID = intent.examID,
					schoolID = intent.schoolID,
					examName = intent.examName,
					examTime = intent.examTime,
					grade = intent.grade,
					classType = intent.defClassType,
					classNum = intent.defClassNum,
					subjectID = intent.defSubjectID
				)
				initFilter()
				refreshAll()
			}

			is TempReportIntent.RefreshTemp -> viewModelScope.launch {
				// Reloads with the current parameters and sort; in temporary mode it also updates
				// the data time stamp.
				refreshAll()
			}

			is TempReportIntent.RefreshKeyPointQuestion -> viewModelScope.launch {
				refreshKeyPointQuestion()
			}

			is TempReportIntent.TogglePlot -> {
				// Only switches between the table view and the chart view; no data is reloaded.
				dataState.value = dataState.value.copy(isShowTable = !dataState.value.isShowTable)
			}

			is TempReportIntent.ToggleSort -> {
				// Ignored while a load runs, so the sort state cannot change under a table that is
				// being built.
				if (dataState.value.loadingState == LoadingState.LOADING) return
				// Tapping a different column first clears the sort, so that column starts at
				// ascending instead of taking over the old direction.
				if (intent.column != internalState.value.sortColumn) {
					internalState.value = internalState.value.copy(sort = null)
				}
				// Three-step cycle per column: none → ASC → DESC → none. For example, three taps
				// on column 1 give ASC, then DESC, then the unsorted server order.
				val tempSort = when (internalState.value.sort) {
					Sort.ASC -> Sort.DESC
					Sort.DESC -> null
					else -> Sort.ASC
				}
				internalState.value = internalState.value.copy(
					sort = tempSort,
					sortColumn = intent.column
				)
				// The parsers read sort and sortColumn from internalState, so this reload must run
				// after the copy above.
				viewModelScope.launch {
					refreshAll()
				}
			}

			is TempReportIntent.ShowFilter -> {
				// Changes only panel visibility; picks inside the panel are kept until they are
				// confirmed or replaced.
				filterState.value = filterState.value.copy(isShow = intent.isShow)
			}

			is TempReportIntent.ConfirmFilter -> {
				// Blocked while either the report or the key-point list is loading, because
				// confirming starts both again.
				if (dataState.value.loadingState == LoadingState.LOADING ||
					keyPointQuestionState.value.loadingState == LoadingState.LOADING
				) return

				viewModelScope.launch {
					// Closes the panel, then copies the picked items' keys into the request
					// parameters; a null pick clears that parameter.
					filterState.value = filterState.value.copy(isShow = false)
					internalState.value = internalState.value.copy(
						classType = filterState.value.classType?.keyInt(),
						classNum = filterState.value.cls?.keyString(),
						subjectID = filterState.value.subject?.keyInt()
					)
					refreshAll()
				}
			}

			is TempReportIntent.SelectFilterItem -> {
				viewModelScope.launch {
					// Drops a pick made while the previous one is still being handled, because a
					// subject change waits on a network call.
					if (filterState.value.loading == LoadingState.LOADING) return@launch
					filterState.value = filterState.value.copy(loading = LoadingState.LOADING)

					// Each branch updates only filterState; the report reloads only when
					// ConfirmFilter copies these picks into internalState.
					when (intent.item?.parentID) {
						//学科
						FilterEntityV2.SUBJECT -> {
							// Picking the same subject again does nothing; the flag is reset here
							// because return@launch skips the reset at the end.
							if (filterState.value.subject == intent.item) {
								filterState.value = filterState.value.copy(loading = LoadingState.IDLE)
								return@launch
							}
							// A new subject has its own class lists, so both class lists and the
							// class-type options are rebuilt from the server response.
							val classFilters = refreshClassFilter(intent.item)
							val classTypes = getClassTypeFilter(
								intent.item,
								hasAdminClass = !classFilters.first.isNullOrEmpty(),
								hasTechClass = !classFilters.second.isNullOrEmpty()
							)
							// The new type and class are chosen with findSameOrFirst against the
							// previous picks. Type id 2 selects from the teaching class list; any
							// other id, or null, selects from the admin list.
							val newClassType = classTypes.findSameOrFirst(filterState.value.classType)
							val newClass = when (newClassType?.id) {
								2 -> classFilters.second?.findSameOrFirst(filterState.value.cls)
								else -> classFilters.first?.findSameOrFirst(filterState.value.cls)
							}
							filterState.value = filterState.value.copy(
								subject = intent.item,
								classTypeFilter = classTypes,
								classType = newClassType,
								classFilter = classFilters.first,
								techClassFilter = classFilters.second,
								cls = newClass
							)
						}
						//班级类型
						FilterEntityV2.TYPE -> {
							// Picking the current type again does nothing; the flag is reset
							// before the early return for the same reason as for subjects.
							if (filterState.value.classType == intent.item) {
								filterState.value = filterState.value.copy(loading = LoadingState.IDLE)
								return@launch
							}
							// intent.item is non-null here because its parentID matched. Switching
							// type moves the class pick to the first class of that type's list. If
							// that list is empty or missing, it falls back to the first admin
							// class, so id 2 with no teaching classes picks the first admin class.
							val classFilter = when (intent.item!!.id) {
								2 -> filterState.value.techClassFilter?.children?.firstOrNull()
								else -> filterState.value.classFilter?.children?.firstOrNull()
							} ?: filterState.value.classFilter?.children?.firstOrNull()

							filterState.value = filterState.value.copy(
								classType = intent.item,
								cls = classFilter
							)
						}
						//班级
						FilterEntityV2.CLASS, FilterEntityV2.CLASS_TECH -> {
							// Both class lists write the same cls field; which list the pick came
							// from is not recorded.
							filterState.value = filterState.value.copy(
								cls = intent.item
							)
						}
						else -> Unit
					}
					// Reached on every path that does not return early, so the panel leaves its
					// loading state.
					filterState.value = filterState.value.copy(loading = LoadingState.IDLE)
				}
			}
		}
	}

	// Resolves the initial subject, class type and class from server lists. It prefers the ids
	// passed by the init intent and falls back when they are not in the lists.
	private suspend fun initFilter() {
		val subjectFilters = refreshSubjectFilter()
		// Subject: the one whose key equals the requested subjectID, else the first listed; null
		// if the list request failed or returned nothing.
		val subject = subjectFilters?.children?.find {
			it.key == internalState.value.subjectID
		} ?: subjectFilters?.children?.firstOrNull()

		val classFilters = refreshClassFilter(subject)
		val classTypes = getClassTypeFilter(
			subject,
			hasAdminClass = !classFilters.first.isNullOrEmpty(),
			hasTechClass = !classFilters.second.isNullOrEmpty()
		)
		// Without admin classes the default type is id 2; with them it is id 1. A requested type
		// that is in the options always wins. Either search can give null when the options lack
		// that id.
		val classType = if (classFilters.first.isNullOrEmpty()) {
			classTypes.children.find {
				it.id == internalState.value.classType
			} ?: classTypes.children.find {
				it.id == 2
			}

		} else {
			classTypes.children.find {
				it.id == internalState.value.classType
			} ?: classTypes.children.find {
				it.id == 1
			}
		}

		val classNum = internalState.value.classNum
		// Class search by type key. Type 1 searches admin classes and falls back to teaching ones;
		// type 2 does the reverse; no type tries a match in both lists before taking any first
		// item. For example, type 1 with classNum "03" absent and an empty admin list gives the
		// first teaching class.
		val tempClass = when (classType?.keyInt()) {
			1 -> classFilters.first?.children?.find { it.keyString() == classNum }
				?: classFilters.first?.children?.firstOrNull()
				?: classFilters.second?.children?.firstOrNull()
			2 -> classFilters.second?.children?.find { it.keyString() == classNum }
				?: classFilters.second?.children?.firstOrNull()
				?: classFilters.first?.children?.firstOrNull()
			else -> classFilters.first?.children?.find { it.keyString() == classNum }
				?: classFilters.second?.children?.find { it.keyString() == classNum }
				?: classFilters.first?.children?.firstOrNull()
				?: classFilters.second?.children?.firstOrNull()
		}
		// Writes the resolved picks to both the filter panel and the request parameters, so the
		// panel shows what the first load used.
		filterState.value = filterState.value.copy(
			subjectFilter = subjectFilters,
			subject = subject,
			classTypeFilter = classTypes,
			classType = classType,
			classFilter = classFilters.first,
			techClassFilter = classFilters.second,
			cls = tempClass
		)
		internalState.value = internalState.value.copy(
			classType = classType?.keyInt(),
			classNum = tempClass?.keyString(),
			subjectID = subject?.keyInt()
		)
	}

	// Union and stat reports share refreshState; every other report counts as temporary.
	// isRefreshTime only affects the temporary time stamp.
	private suspend fun refreshAll(isRefreshTime: Boolean = true) {
		if (internalState.value.isUnion ||
			internalState.value.isStat
		) {
			refreshState()
		} else {
			refreshTemp(isRefreshTime)
		}
	}

	private suspend fun refreshState() {
		dataState.value = dataState.value.copy(loadingState = LoadingState.LOADING)

		// Response key made of stat, school, class type, class and subject, e.g. "7_12_1_0301_4".
		// The sort key appends column and direction, e.g. "7_12_1_0301_4_1_ASC"; a null sort puts
		// "null" in its place.
		val cacheKey = internalState.value.run {
			"${statID}_${schoolID}_${classType}_${classNum}_${subjectID}"
		}
		val cacheSortKey = internalState.value.run {
			"${cacheKey}_${sortColumn}_${sort?.name}"
		}

		val classNum = internalState.value.classNum
		val subject = internalState.value.subjectID
		// Stat requests need a class and a subject. Without them a toast is shown and the loading
		// state is reset instead of calling the API.
		if (classNum.isNullOrEmpty() || subject == null) {
			ToastCompose.showShort(getApplication<Application>(), "参数不正确")
			dataState.value = dataState.value.copy(loadingState = LoadingState.IDLE)
			return
		}

		// classType is forced to 1 when ExamModeDef.isNew accepts the mode; otherwise the
		// confirmed type is sent.
		val bean = cacheStateBean[cacheKey] ?: ApiCommentManager.classScoreRate(
			statID = internalState.value.statID,
			schoolID = internalState.value.schoolID,
			classNum = classNum,
			subjectID = subject,
			classType = if (ExamModeDef.isNew(internalState.value.mode)) 1 else internalState.value.classType
		)
		val table: TableEntityV2?
		val plot: AAOptions?
		if (cacheTable[cacheSortKey] == null) {
			// Union reports get the extra union columns and take their chart from CommentParser;
			// other stat reports use parseStatPlot.
			table = parseStatTable(bean, internalState.value.isUnion)
			plot = if (internalState.value.isUnion) {
				CommentParser.parseClassScoreRatePlot(
					bean,
					internalState.value.classNum,
					internalState.value.isUnion,
					true
				)
			} else {
				parseStatPlot(bean)
			}
		} else {
			// On a cache hit, both the table and the chart are reused for this exact filter and
			// sort.
			table = cacheTable[cacheSortKey]
			plot = cachePlot[cacheSortKey]
		}
		// A null or empty table shows the empty state; the chart is published either way.
		dataState.value = dataState.value.copy(
			loadingState = if (table.isNullOrEmpty()) LoadingState.EMPTY else LoadingState.IDLE,
			plot = plot,
			table = table
		)
		// Key points are refreshed after every report load, using the same parameters.
		refreshKeyPointQuestion()
	}

	private suspend fun refreshTemp(isRefreshTime: Boolean) {
		dataState.value = dataState.value.copy(loadingState = LoadingState.LOADING)

		// Same response key format as refreshState, still built from statID in temporary mode;
		// only the table key adds the sort.
		val firstCacheKey = internalState.value.run {
			"${statID}_${schoolID}_${classType}_${classNum}_${subjectID}"
		}

		val cacheKey = firstCacheKey.run {
			"${this}_${internalState.value.sortColumn}_${internalState.value.sort?.name}"
		}

		// Temporary requests skip refreshState's parameter check: a missing class becomes an empty
		// string and a missing subject becomes -1.
		val bean = cacheTempBean[firstCacheKey] ?: ApiCommentManager.tempClassScoreRate(
			examID = internalState.value.examID,
			classNum = internalState.value.classNum ?: "",
			subjectID = internalState.value.subjectID ?: -1,
			classType = if (ExamModeDef.isNew(internalState.value.mode)) 1 else internalState.value.classType,
			markInfoPointID = null,
			sheetDetailID = null,
			type = null,
		)
		// The parse result is stored even when it is null, but a stored null reads back as a miss,
		// so empty or failed data is parsed again on the next refresh.
		val table = cacheTable[cacheKey] ?: parseTempTable(bean).also {
			cacheTable[cacheKey] = it
		}
		// Stamps the time of this load; a caller passing false keeps the old time on screen.
		if (isRefreshTime) {
			dataState.value = dataState.value.copy(
				dataTime = FormatUtil.timeMillisToStamp(System.currentTimeMillis())
			)
		}
		dataState.value = dataState.value.copy(
			loadingState = if (table.isNullOrEmpty()) LoadingState.EMPTY else LoadingState.IDLE,
			table = table
		)
		refreshKeyPointQuestion()
	}

	// Fetches admin and teaching class numbers for a subject. examID is sent only for temporary
	// reports and statID only for stat reports; a null subject sends 0.
	private suspend fun refreshClassFilter(subject: FilterItemEntityV2?): Pair<FilterEntityV2?, FilterEntityV2?> {
		val resBean = ApiReportManager.userClassList(
			null,
			if (!internalState.value.isStat) internalState.value.examID else null,
			if (internalState.value.isStat) internalState.value.statID else null,
			internalState.value.schoolID,
			null,
			subject?.keyInt() ?: 0
		)
		// Null entries are dropped, and a missing list counts as empty.
		val adminClass = resBean.data?.classNumList?.filterNotNull() ?: emptyList()
		val techClass = resBean.data?.classNumTeachList?.filterNotNull() ?: emptyList()
		// first holds admin classes and second holds teaching classes; each is null, not an empty
		// filter, when there are no classes. Items use the list index as the first value and the
		// class number for the other two.
		return Pair(
			if (adminClass.isNotEmpty()) {
				FilterEntityV2.genFilter(FilterEntityV2.CLASS,
					parentName = "班级",
					children = adminClass.mapIndexed { index, k ->
						Triple(index, k, k)
					}
				)
			} else {
				null
			},
			if (techClass.isNotEmpty()) {
				FilterEntityV2.genFilter(FilterEntityV2.CLASS_TECH,
					parentName = "班级",
					children = techClass.mapIndexed { index, k ->
						Triple(index, k, k)
					}
				)
			} else {
				null
			}
		)
	}

	// Chooses the subject-list endpoint by report kind: union first, then stat, then temporary.
	private suspend fun refreshSubjectFilter(): FilterEntityV2? {
		val resBean = if (internalState.value.isUnion) {
			ApiUnionManager.unionSubjectList(
				internalState.value.statID,
				internalState.value.schoolID,
				null
			)
		} else if (internalState.value.isStat) {
			ApiTchReportManager.subjectList(
				internalState.value.statID,
				null
			)
		} else {
			ApiTchReportManager.tempSubjectList(internalState.value.examID, null)
		}
		// A failed request gives null, which leaves initFilter without a subject. A subject
		// without an id gets -1 as its first value while the third stays null, and a missing name
		// shows "-".
		return if (resBean.isSuccess) {
			FilterEntityV2.genFilter(FilterEntityV2.SUBJECT,
				parentName = "学科",
				children = resBean.data?.filterNotNull()?.map {
					Triple(it.id ?: -1, it.name ?: "-", it.id)
				} ?: emptyList()
			)
		} else {
			null
		}
	}

	// Builds the class-type options for a subject. Admin classes (id 1) appear only when the
	// subject's id is positive and admin classes exist; teaching classes (id 2) appear whenever
	// teaching classes exist. For example, a null subject with both lists gives only id 2, and no
	// classes at all gives a filter with no children.
	private fun getClassTypeFilter(
		subject: FilterItemEntityV2?,
		hasAdminClass: Boolean,
		hasTechClass: Boolean,
	): FilterEntityV2 {
		val classTypeList = mutableListOf<Triple<Int, String, Int>>()
		if ((subject?.id ?: 0) > 0 && hasAdminClass) {
			classTypeList.add(
				Triple(1, "行政班", 1)
			)
		}
		if (hasTechClass) {
			classTypeList.add(
				Triple(2, "教学班", 2)
			)
		}
		return FilterEntityV2.genFilter(FilterEntityV2.TYPE,
			parentName = "班级类型",
			children = classTypeList
		)
	}

	// Loads the key-point questions for the current class and subject. It returns at once if a
	// load is already running, so a refresh during that load does not start a second request.
	private suspend fun refreshKeyPointQuestion() {
		if (keyPointQuestionState.value.loadingState == LoadingState.LOADING) return
		keyPointQuestionState.value = keyPointQuestionState.value.copy(
			loadingState = LoadingState.LOADING
		)
		// Cleared before the request, so no old questions show while loading.
		keyPointQuestionList.clear()

		// Stat reports send classType unchanged, unlike the score-rate call, which may force it to
		// 1.
		val data = if (internalState.value.isStat) {
			ApiCommentManager.keyPointCommentQuestion(
				statID = internalState.value.statID,
				schoolID = internalState.value.schoolID,
				classNum = internalState.value.classNum ?: "",
				subjectID = internalState.value.subjectID ?: -1,
				classType = internalState.value.classType
			)
		} else {
			ApiCommentManager.keyPointCommentQuestionTemp(
				examID = internalState.value.examID,
				classType = internalState.value.classType,
				classNum = internalState.value.classNum ?: "",
				subjectID = internalState.value.subjectID ?: -1,
			)
		}

		// On failure the list stays empty; the loading state returns to IDLE in both cases.
		if (data.isSuccess) {
			keyPointQuestionList.addAll(
				data.data?.filterNotNull() ?: emptyList()
			)
		}
		keyPointQuestionState.value = keyPointQuestionState.value.copy(
			loadingState = LoadingState.IDLE
		)
	}

	/**
	 * 统考-班级得分率（图）
	 */
	private fun parseStatPlot(bean: ClassScoreRateBean?): AAOptions? {
		if (bean == null) return null
		if (!bean.isSuccess) return null
		// A null bean or a failed response gives no chart; null entries are removed before
		// plotting.
		val data = bean.data?.filterNotNull() ?: emptyList()

		// Rates are rounded to two decimals before charting. Both branches round half up (4 is
		// BigDecimal's half-up mode), e.g. 87.456 → 87.46. A null rate is plotted as 0.
		val valueClass: List<Double> = data.map {
			val value = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				BigDecimal(it.classScoreRate ?: 0.0).setScale(2, 4).toDouble()
			} else {
				BigDecimal(it.classScoreRate ?: 0.0).setScale(2, RoundingMode.HALF_UP).toDouble()
			}
			value
		}
		val valueSchool: List<Double> = data.map {
			val value = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				BigDecimal(it.schoolScoreRate ?: 0.0).setScale(2, 4).toDouble()
			} else {
				BigDecimal(it.schoolScoreRate ?: 0.0).setScale(2, RoundingMode.HALF_UP).toDouble()
			}
			value
		}

		// One category per question, in the same order as the series values; a missing question
		// number becomes an empty label.
		val categories = data.map { it.questionOrder ?: "" }.toTypedArray()
		// Class series in accent2 and school series in accent1; each bar matches its category by
		// index.
		val classSlice = AASeriesElement()
			.name("班级")
			.color(accent2.toArgb().toHexColor())
			.data(valueClass.toTypedArray<Any>())

		val schoolSlice = AASeriesElement()
			.name("学校")
			.color(accent1.toArgb().toHexColor())
			.data(valueSchool.toTypedArray<Any>())

		// An empty list counts as 0 here, so an empty successful response still gets an axis;
		// parseStatTable returns null for empty data first, but parseStatPlot runs independently
		// of that result. The axis keeps a floor of 100, e.g. rates 87 and 93 give maxY 100, while
		// 112 gives 112.
		val max = max(valueClass.maxOrNull() ?: 0.0, valueSchool.maxOrNull() ?: 0.0)
		val maxY = if (max > 100) max.toFloat() else 100f
		// Bar chart with the value axis fixed from 0 to maxY and data labels on the bars.
		val aaChartModel = AAChartModel()
			.chartType(AAChartType.Bar)
			.yAxisTitle("")
			.yAxisMin(0f)
			.yAxisMax(maxY)
			.xAxisReversed(true)
			.dataLabelsEnabled(true)
			.dataLabelsStyle(
				AAStyle()
					.fontSize(8)
					.color(fontDescColor.toArgb().toHexColor())
			)
			.series(
				arrayOf(
					classSlice,
					schoolSlice
				)
			)
			.categories(categories)
			.touchEventEnabled(true)//设置支持点击事件

		val options = aaChartModel.aa_toAAOptions()
		options.plotOptions?.series?.dataLabels?.allowOverlap = true//设置标签允许重叠,不隐藏
		return options
	}

	/**
	 * 统考-班级得分率（表）
	 */
	private fun parseStatTable(bean: ClassScoreRateBean?, isUnion: Boolean): TableEntityV2? {
		// Returns null for a null bean, a failed response or no entries, and the caller shows that
		// as the empty state.
		if (bean == null) return null
		if (!bean.isSuccess) return null
		val data = bean.data?.filterNotNull()
		if (data.isNullOrEmpty()) return null

		// Weight and width for each header cell, filled after the header is built so they match
		// its column count.
		val colWeightSave = mutableListOf<Float>()
		val colWidthSave = mutableListOf<Dp>()
		val rowRecords = mutableListOf<RowCells>()


		//Table
		val header = RowCells.fastRow {
			// Header row: no rowData, grey background. Sortable headers carry a tag and an icon
			// that shows ASC or DESC only when sortColumn matches their number (1 class, 2 school,
			// 3 union).
			rowBackground = whiteF5
			rowData = null
			add("题号")
			add("分值")
			add("平均分")
			add(
				cellContent = "班级\n得分率",
				tag = "class",
				icon = when (internalState.value.sortColumn) {
					1 -> when (internalState.value.sort) {
						Sort.ASC -> R.drawable.ic_sort_table_asc
						Sort.DESC -> R.drawable.ic_sort_table_desc
						else -> R.drawable.ic_sort_table_def
					}

					else -> R.drawable.ic_sort_table_def
				}
			)

			// Union reports add three extra columns. The body rows below must add cells in the
			// same order and under the same isUnion checks.
			if (isUnion) {
				add("学科高位班级\n得分率")
			}

			add(
				cellContent = "本校\n得分率",
				tag = "school",
				icon = when (internalState.value.sortColumn) {
					2 -> when (internalState.value.sort) {
						Sort.ASC -> R.drawable.ic_sort_table_asc
						Sort.DESC -> R.drawable.ic_sort_table_desc
						else -> R.drawable.ic_sort_table_def
					}

					else -> R.drawable.ic_sort_table_def
				}
			)

			if (isUnion) {
				add(
					cellContent = "整体\n得分率",
					tag = "union",
					icon = when (internalState.value.sortColumn) {
						3 -> when (internalState.value.sort) {
							Sort.ASC -> R.drawable.ic_sort_table_asc
							Sort.DESC -> R.drawable.ic_sort_table_desc
							else -> R.drawable.ic_sort_table_def
						}

						else -> R.drawable.ic_sort_table_def
					}
				)
			}
			add("校对比")
			if (isUnion) {
				add("整体对比")
			}
			add("满分人数")
		}
		rowRecords.add(header)
		// Only the union high-position column is wider (weight 2, 90dp); every other column gets
		// weight 1 and 68dp. A plain stat table has 7 columns, a union table 10.
		repeat(header.cells.size) {
			if (header.cells[it].cellContent.startsWith("学科高位班级")) {
				colWeightSave.add(2f)
				colWidthSave.add(90.dp)
			} else {
				colWeightSave.add(1f)
				colWidthSave.add(68.dp)
			}
		}
		//题目得分率数据（表格）
		val examList = if (internalState.value.sort == null) {
			// With no sort, the server order is kept.
			data
		} else {
			// Sort value: column 1 uses the class rate, column 2 the school rate, and any other
			// column the union rate. compareValues ranks null below any number, so nulls lead in
			// ASC and trail in DESC, which swaps the operands.
			data.sortedWith { o1, o2 ->
				if (internalState.value.sort == Sort.ASC) {
					compareValues(
						when (internalState.value.sortColumn) {
							1 -> o1.classScoreRate
							2 -> o1.schoolScoreRate
							else -> o1.scoreRateUnion
						}, when (internalState.value.sortColumn) {
							1 -> o2.classScoreRate
							2 -> o2.schoolScoreRate
							else -> o2.scoreRateUnion
						}
					)
				} else {
					compareValues(
						when (internalState.value.sortColumn) {
							1 -> o2.classScoreRate
							2 -> o2.schoolScoreRate
							else -> o2.scoreRateUnion
						}, when (internalState.value.sortColumn) {
							1 -> o1.classScoreRate
							2 -> o1.schoolScoreRate
							else -> o1.scoreRateUnion
						}
					)
				}
			}
		}
		// Each row stores its entry as rowData and must produce one cell per header column.
		examList.forEach {
			val cells = RowCells.fastRow {
				rowData = it
				add(it.questionOrder, textAlign = TextAlign.Start)
				add(it.score?.scaleNumber())


				add(it.avgScore?.scaleNumber())
				add(
					cellContent = it.classScoreRate?.percent()
				)

				if (isUnion) {
					add(
						cellContent = it.maxScoreRateUnion?.percent()
					)
				}

				add(
					cellContent = it.schoolScoreRate?.percent()
				)

				if (isUnion) {
					add(
						cellContent = it.scoreRateUnion?.percent()
					)
				}

				// Contrast cell: negative values are drawn in themeColor and others in
				// fontContentColor. A null contrast is coloured as 0 and shown as "-".
				add(
					cellContent = buildAnnotatedString {
						withStyle(SpanStyle(color = if ((it.scoreRateContrast ?: 0.0) < 0) themeColor else fontContentColor)) {
							if (it.scoreRateContrast == null) {
								append("-")
							} else {
								append(it.scoreRateContrast.percent())
							}
						}
					}
				)

				if (isUnion) {
					add(
						cellContent = buildAnnotatedString {
							withStyle(SpanStyle(color = if ((it.scoreRateContrastUnion ?: 0.0) < 0) themeColor else fontContentColor)) {
								if (it.scoreRateContrastUnion == null) {
									append("-")
								} else {
									append(it.scoreRateContrastUnion.percent())
								}
							}
						}
					)
				}

				add(
					cellContent = it.total
				)
			}
			rowRecords.add(cells)
		}
		return TableEntityV2(rowRecords, TableConfig(colWeightSave, colWidthSave))
	}

	/**
	 * 临时-班级得分率（表）
	 */
	private fun parseTempTable(bean: TempClassScoreRateBean?): TableEntityV2? {
		// Same null, failure and empty rules as parseStatTable.
		if (bean == null) return null
		if (!bean.isSuccess) return null
		val data = bean.data?.filterNotNull()
		if (data.isNullOrEmpty()) return null

		// Emptied before each temporary table is built.
		tempQuestionMap.clear()

		// colWeightSave collects the 68dp widths and colWidthSave the 1f weights. The return
		// passes colWidthSave first, so TableConfig gets weights then widths, in the same order as
		// parseStatTable.
		val colWeightSave = mutableListOf<Dp>()
		val colWidthSave = mutableListOf<Float>()
		val rowRecords = mutableListOf<RowCells>()

		//Table
		val header = RowCells.fastRow {
			// Six fixed columns; only the class (1) and school (2) rate headers show sort state.
			rowBackground = whiteF5
			rowData = null
			add("题号")
			add("分值")
			add("平均分")
			add(
				cellContent = "班级\n得分率",
				tag = "class",
				icon = when (internalState.value.sortColumn) {
					1 -> when (internalState.value.sort) {
						Sort.ASC -> R.drawable.ic_sort_table_asc
						Sort.DESC -> R.drawable.ic_sort_table_desc
						else -> R.drawable.ic_sort_table_def
					}

					else -> R.drawable.ic_sort_table_def
				}
			)

			add(
				cellContent = "学校\n得分率",
				tag = "school",
				icon = when (internalState.value.sortColumn) {
					2 -> when (internalState.value.sort) {
						Sort.ASC -> R.drawable.ic_sort_table_asc
						Sort.DESC -> R.drawable.ic_sort_table_desc
						else -> R.drawable.ic_sort_table_def
					}

					else -> R.drawable.ic_sort_table_def
				}
			)
			add("满分人数")
		}
		rowRecords.add(header)
		repeat(header.cells.size) {
			colWeightSave.add(68.dp)
			colWidthSave.add(1f)
		}
		//题目得分率数据（表格）
		val examList = if (internalState.value.sort == null) {
			data
		} else {
			// Same comparator as parseStatTable; a column other than 1 or 2 sorts by
			// scoreRateUnion.
			data.sortedWith { o1, o2 ->
				if (internalState.value.sort == Sort.ASC) {
					compareValues(
						when (internalState.value.sortColumn) {
							1 -> o1.classScoreRate
							2 -> o1.schoolScoreRate
							else -> o1.scoreRateUnion
						}, when (internalState.value.sortColumn) {
							1 -> o2.classScoreRate
							2 -> o2.schoolScoreRate
							else -> o2.scoreRateUnion
						}
					)
				} else {
					compareValues(
						when (internalState.value.sortColumn) {
							1 -> o2.classScoreRate
							2 -> o2.schoolScoreRate
							else -> o2.scoreRateUnion
						}, when (internalState.value.sortColumn) {
							1 -> o1.classScoreRate
							2 -> o1.schoolScoreRate
							else -> o1.scoreRateUnion
						}
					)
				}
			}
		}
		// Row cells follow the header order exactly; a missing rate or score leaves a null cell
		// value.
		examList.forEach {
			val cells = RowCells.fastRow {
				rowData = it
				add(it.questionOrder, textAlign = TextAlign.Start)
				add(it.score?.scaleNumber())
				add(it.avgScore?.scaleNumber())
				add(it.classScoreRate?.percent())
				add(it.schoolScoreRate?.percent())
				add(it.total)
			}
			rowRecords.add(cells)
		}
		return TableEntityV2(rowRecords, TableConfig(colWidthSave, colWeightSave))
	}

}
