/*
 * Closed set of list items: blank entries, parent and child text entries (children carry a student
 * id), and table rows carrying their config plus start and end flags.
 */
package com.jalrenex.report.entity

import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import kotlin.random.Random

sealed class DistEntity {
    /**
     * Each default uid is a fresh random Int, so items with otherwise identical fields normally
     * compare unequal.
     */
    data class EmptyEntity(val uid: Int = Random.nextInt()):DistEntity()
    data class ParentEntity(val uid:Int = Random.nextInt(), val title:String, val label:String, val desc:String):DistEntity()
    data class ChildEntity(val uid:Int = Random.nextInt(), val stuID:Int ,val title:String,val label:String, val desc:String):DistEntity()
    data class RowEntity(val uid:Int = Random.nextInt(), val row:RowCells, val config:TableConfig, val isStart:Boolean, val isEnd:Boolean):DistEntity()
}
