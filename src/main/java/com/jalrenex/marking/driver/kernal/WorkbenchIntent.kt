/*
 * Defines workbench messages, here a request to turn by hand to a given page index.
 */
package com.jalrenex.marking.driver.kernal

sealed class WorkbenchIntent {

    /**
     * 手动翻页到指定页
     */
    data class PagerManual(val pagerIndex: Int) : WorkbenchIntent()
}
