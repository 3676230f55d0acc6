/*
 * Holds one marking task's settings. Each per-question attribute comes as a single value plus an
 * optional list that lines up by position with questionNumList. The public lookups find a question
 * number's first index in questionNumList and read the matching list entry. They fall back to the
 * single value when the number is absent, the list is null or empty, or the index is past the
 * list's end. getPanelScore combines the step type, step detail and total score found this way
 * into the list of scores offered on a scoring panel.
 */
package com.jalrenex.marking.bean

/**
 * The list fields are read only by the index found in questionNumList, so their order must match
 * it; a shorter list gives the single value for the trailing questions.
 */
data class MarkingInfoData(
    // 考试信息
    val examId: Int?,
    val examPaperId: Int?,
    // 展示信息
    val examPaperName: String?,
    // 试卷显示信息
    val examQuestionGroup: String?,
    val subjectId: Int?,
    // 评分规则
    val ruleScore: Int?,
    // 阀值
    val errorScore: Double?,
    // 评分尺度
    val scaleType: Int?,
    val carryType: Int?,
    // 隐藏总分按钮
    val isHideScoreButton: Int?,

    val sheetDetailId: Int?,
    val sheetDetailIdList: List<Int>?,
    val questionNum: String?, //非综合题时使用
    val questionNumList: List<String>?,
    val markStep: Int?,
    val markStepList: List<Int>?,
    val markType: Int?,//阅卷类型
    val markTypeList: List<Int>?,//阅卷类型
    val markScore: String?,
    val markScoreList: List<String>?,
    val score: Double?, //非综合题时使用,分配分
    val scoreList: List<Double>?,
    val workload: Int?,
    val workloadAll: Int?,
    val questionNum1: List<String>?,
    val pointList: List<MarkingPoint>?,
    val isOptions:Int ?
) {

    /**
     * 根据位置获取总分，位置越界或无列表时使用 score。
     * @param bindPosition 位置顺序号 0..MAX
     * @return 总分
     */
    private fun getTotalScore(bindPosition: Int): Double {
        val scoreList = this.scoreList
        if(scoreList.isNullOrEmpty()){
            return this.score ?: 0.0
        }

        // Only indexes of at least 0 from indexOf reach this point, so only the upper bound is
        // checked.
        return if(bindPosition > scoreList.lastIndex){
            this.score ?: 0.0
        }else{
            scoreList[bindPosition] ?: 0.0
        }
    }

    /**
     * 根据题号获取当前题的总分。
     * @param quNumber 题号
     * @return 总分
     */
    fun getTotalScore(quNumber:String): Double {

        // indexOf returns the first match, so a duplicated question number always resolves to its
        // earliest position; a result of -1 or a null list falls back to score.
        val index = this.questionNumList?.indexOf(quNumber)
        return if(index != null&& index >= 0){
            getTotalScore(index)
        }else{
            this.score ?: 0.0
        }
    }


    /**
     * 根据位置获取题号。
     * @param bindPosition 位置顺序号 0..MAX
     * @return 题号 String
     */
    fun getQuNumber(bindPosition: Int): String {
        val quList = this.questionNumList
        if(quList.isNullOrEmpty()){
            return this.questionNum ?: ""
        }

        // Unlike the other position lookups, this one is public and takes any position; for list
        // ["1","2"] and position 5 it returns questionNum, or "" when that is null.
        return if(bindPosition > quList.lastIndex){
            this.questionNum ?: ""
        }else{
            quList[bindPosition]
        }
    }

    /**
     * 根据位置获取评分步骤类型。
     * @param bindPosition 位置顺序号 0..MAX
     * @return 步骤类型 Int
     */
    private fun getStepType(bindPosition:Int): Int {
        val stepList = this.markStepList
        if(stepList.isNullOrEmpty()){
            return this.markStep ?: 0
        }
        return if(bindPosition > stepList.lastIndex){
            this.markStep ?: 0
        }else{
            stepList[bindPosition] ?: 0
        }
    }

    /**
     * 根据题号获取评分步骤类型。
     * @param questionNum 题号
     * @return 步骤类型 Int
     */
    fun getStepType(questionNum: String): Int {
        val index = this.questionNumList?.indexOf(questionNum)
        return if(index != null&& index >= 0){
            getStepType(index)
        }else{
            this.markStep ?: 0
        }
    }

    /**
     * 根据位置获取评分步骤详情。
     * @param bindPosition 位置顺序号 0..MAX
     * @return 步骤详情 String?
     */
    private fun getStepDetail(bindPosition:Int): String? {
        val markScoreList = this.markScoreList
        if(markScoreList.isNullOrEmpty()){
            return this.markScore
        }
        return if(bindPosition > markScoreList.lastIndex){
            this.markScore
        }else{
            markScoreList[bindPosition]
        }
    }

    /**
     * 根据题号获取评分步骤详情。
     * @param questionNum 题号
     * @return 评分步骤详情 String?
     */
    fun getStepDetail(questionNum: String): String? {

        val index = this.questionNumList?.indexOf(questionNum)
        return if(index != null&& index >= 0){
            this.getStepDetail(index)
        }else{
            this.markScore
        }

    }

    /**
     * 根据位置获取阅卷类型。
     * @param bindPosition 位置顺序号 0..MAX
     * @return 阅卷类型 Int
     */
    private fun getMarkType(bindPosition:Int): Int {
        val markTypeList = this.markTypeList
        if(markTypeList.isNullOrEmpty()){
            return this.markType ?: 0
        }
        return if(bindPosition > markTypeList.lastIndex){
            this.markType ?: 0
        }else{
            markTypeList[bindPosition] ?: 0
        }
    }

    /**
     * 根据题号获取阅卷类型。
     * @param quNumber 题号
     * @return 阅卷类型 Int
     */
    fun getMarkType(quNumber:String): Int {

        val index = this.questionNumList?.indexOf(quNumber)
        return if(index != null && index >= 0){
            getMarkType(index)
        }else{
            this.markType ?: 0
        }
    }

    /**
     * 根据位置获取答题卡明细 ID，没有时返回 -1。
     * @param bindPosition 位置顺序号 0..MAX
     * @return 答题卡明细 ID Int
     */
    private fun getSheetDetailID(bindPosition:Int): Int {
        val sheetDetailIdList = this.sheetDetailIdList
        if(sheetDetailIdList.isNullOrEmpty()){
            // -1 is the result when neither a list entry nor sheetDetailId exists.
            return this.sheetDetailId ?: -1
        }
        return if(bindPosition > sheetDetailIdList.lastIndex){
            this.sheetDetailId ?: -1
        }else{
            sheetDetailIdList[bindPosition] ?: -1
        }
    }

    /**
     * 根据题号获取答题卡明细 ID，没有时返回 -1。
     * @param questionNum 题号
     * @return 答题卡明细 ID Int
     */
    fun getSheetDetailID(questionNum:String): Int {
        val index = this.questionNumList?.indexOf(questionNum)
        return if(index != null&& index >= 0){
            getSheetDetailID(index)
        }else{
            this.sheetDetailId ?: -1
        }
    }

    /**
     * 根据题号获取面板录分项。
     * @param questionNum 题号
     * @return 面板录分项 List<Double>
     */
    fun getPanelScore(questionNum: String): List<Double> {

        // Each of the three lookups resolves the question number separately, so a number missing
        // from questionNumList uses markStep, markScore and score together.
        return getPanelScores(
            getStepType(questionNum),//stepType,
            getStepDetail(questionNum),//stepDetail,
            getTotalScore(questionNum)//totalScore
        )
    }


    /**
     * 根据步骤类型、步骤详情与总分生成面板录分项。
     * 无步骤详情时按 1 分递增；步骤类型为 1 时按步长递增；否则按逗号分隔的分值列表。
     * @param stepType 步骤类型
     * @param stepDetail 步骤详情
     * @param totalScore 总分
     * @return 面板录分项 List<Double>
     */
    private fun getPanelScores(stepType: Int, stepDetail: String?, totalScore: Double): List<Double> {

        val panels = mutableListOf<Double>()

        // With no detail the steps are whole points; a total of 3.5 gives 0, 1, 2, 3, 3.5, and a
        // total of 0 or less gives only the total.
        if(stepDetail.isNullOrEmpty()){
            var i = 0.0
            while (i < totalScore){
                panels.add(i)
                i += 1.0
            }
            panels.add(totalScore)
        }else if(stepType == 1){
            // Text that cannot be parsed becomes a step of 1.0.
            var stepInt: Double = try {
                stepDetail.toDouble()
            }catch (e:Exception){
                1.0
            }
            // Written as a negated test so that NaN, zero and negative steps all become 1.0, which
            // keeps the loop below finite.
            if(!(stepInt > 0)){
                stepInt = 1.0
            }
            var i = 0.0
            while (i < totalScore){
                panels.add(i)
                i+=stepInt
            }
            // The total is appended after the loop so it is always the last item even when it is
            // not a multiple of the step; because the loop uses "<", a total of 2 with step 0.5
            // gives 0, 0.5, 1, 1.5, 2 with no repeat.
            panels.add(totalScore)
        }else{
            // Here the detail is itself the score list and totalScore is ignored; "0.5,1,x" gives
            // 0.5, 1.0, 0.0, because any item that cannot be parsed becomes 0.0.
            val array = stepDetail.split(",")
            val list = array.map {
                try {
                    it.toDouble()
                }catch (e:Exception){
                    0.0
                }
            }

            for(i in list){
                panels.add(i)
            }
        }
        return panels
    }
}
