/*
 * Report view models use these two caches to keep built chart options and table entities by key.
 * The build lambda runs only when a key has no stored value, and later calls return that same
 * object. Charts and tables are kept in separate maps, with "_chart" and "_table" added to the
 * key.
 */
package com.jalrenex.report.vm.tch

import android.app.Application

import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.lib.vm.ComposeViewModel

abstract class AbstractReportVM(app: Application) : ComposeViewModel(app) {

    protected val chartCache = hashMapOf<String, AAOptions>()
    protected val tableCache = hashMapOf<String, TableEntityV2>()

    /** 刷新一个图表数据 */
    protected fun refreshChart(key: String, parseScope: () -> AAOptions): AAOptions {
        val chartKey = "${key}_chart"
        // For example, refreshChart("score") stores its result under "score_chart", and later
        // calls for "score" return that stored value without running parseScope.
        return if (chartCache[chartKey] == null) {
            parseScope().apply { chartCache[chartKey] = this }
        } else {
            chartCache[chartKey]!!
        }
    }

    /** 刷新一个表格数据 */
    protected fun refreshTable(key: String, parseScope: () -> TableEntityV2): TableEntityV2 {
        val tableKey = "${key}_table"
        return if (tableCache[tableKey] == null) {
            parseScope().apply { tableCache[tableKey] = this }
        } else {
            tableCache[tableKey]!!
        }
    }

}
