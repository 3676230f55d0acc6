/*
 * Models scoring-panel entries as three sealed variants (text options, numeric scores and events),
 * each with an int id and a display label. Companion factories build presets whose ids come from
 * ScorePanelEvent, and isNull and isCustom compare only that id, whatever the variant.
 */
package com.jalrenex.homework.entity.approve

import kotlin.random.Random

sealed class ScorePanelEntity{
    abstract val id:Int
    abstract val label:String

    val isNull get() = id== ScorePanelEvent.NULL
    val isCustom get() = id==ScorePanelEvent.CUSTOM
    val isNumber get() = this is Number
    val isText get() = this is Text

    companion object{
        fun option(label:Char):Text{
            // Uses the character code as the id, so option('A') gets id 65, with label and value
            // both "A".
            return Text(label.code,label.toString(),label.toString())
        }

        fun blank(label: String="未填"):Event{
            return Event(ScorePanelEvent.NULL,label,ScorePanelEvent.NULL)
        }

        fun custom():Event{
            return Event(ScorePanelEvent.CUSTOM,"自定义",ScorePanelEvent.CUSTOM)
        }
        //分数变体
        fun fullScore(score: Double,label: String="满分"):Number{
            return Number(ScorePanelEvent.SCORE_FULL,label,score)
        }
        fun zerScore(score:Double=0.0,label: String="零分"):Number{
            return Number(ScorePanelEvent.SCORE_ZERO,label,score)
        }
        fun half(score: Double,label: String="半对"):Number{
            return Number(ScorePanelEvent.HALF,label,score)
        }
        //正确率变体
        fun correct(label: String="正确",value:Double=100.0):Number{
            return Number(ScorePanelEvent.ANSWER_CORRECT,label,value)
        }
        fun wrong(label:String="错误",value: Double=0.0):Number{
            return Number(ScorePanelEvent.ANSWER_WRONG,label,value)
        }
    }

    /**
     * Default ids fall in 1..999 because the upper bound is exclusive, so they never equal the
     * negative NULL or CUSTOM sentinels.
     */
    data class Text(override val id:Int= Random.nextInt(1,1000), override val label:String,val value:String=label):ScorePanelEntity()

    data class Number(override val id:Int= Random.nextInt(1,1000), override val label:String,val value:Double):ScorePanelEntity()

    data class Event(override val id:Int= Random.nextInt(1,1000), override val label:String,val action:Int,val value:Any?=null):
        ScorePanelEntity()

}
