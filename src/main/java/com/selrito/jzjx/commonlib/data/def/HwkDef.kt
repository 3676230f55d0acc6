package com.selrito.jzjx.commonlib.data.def

object HwkDef {
    const val FREE_QU_TYPE_OBJECTIVE = 0
    const val FREE_QU_TYPE_SUBJECTIVE = 1

    /**
     * A fixed HTML question body with inline markup and &nbsp; entities. It has to be rendered as
     * HTML, not shown as plain text.
     */
    const val TEST_QU_DIV = "<div class=\"pt1\">阅读下面的材料，根据要求写作。<br />&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; 2022年2月4日，北京冬奥会开幕式上，《立春》倒计时、“黄河之水天上来”冰雪五环”“一朵雪花的故事”无不展现了中国人独有的浪漫。冬奥会的“雪如意”“冰丝带”……越来越多的形象景观设计融入中国传统文化元素，让人感受到独具匠心的“中国式浪漫”。<br />&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; 航天人的浪漫也“出圈”了。洲际导弹叫“东风”，全球卫星定位系统叫“北斗”，南极科考站叫“昆仑”，探月工程叫“嫦娥工程”，载人空间站叫“天宫”……中国用现代技术将一个又一个神话变为现实。<br />“中国式浪漫”远远不止这些，它们或许藏在乐谱里、藏在深海里、藏在生活里……浪漫可大可小，但里面一定饱含着一代人的传承、守护、探索，以及对生活的热爱。2022年，还有更多浪漫，等待我们去创造，去发现，去寻找。<br />&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; 哪些瞬间，哪些事物，哪些景象，让你感受到中国式浪漫？引发了你怎样的思考和感悟？<br />&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; 要求：选好角度，确定立意，自拟标题；不要套作，不得抄袭；不得泄露个人信息；不少于800字。</div>"

    //教辅批阅模式
    const val MODE_NORMAL = 0 //普通模式
    /**
     * This pair uses 0 and 1, the same values as the paper-source modes below. Values from the two
     * groups must not be mixed.
     */
    const val MODE_EDIT = 1 //编辑模式

    //教辅模式
    const val MODE_LIB_PAPER_SYSTEM = 0 //教辅系统教辅
    const val MODE_LIB_PAPER_SCHOOL = 1 //学校教辅

    //作业派发类型
    const val ASSIGN_TYPE_FREE = 0
    /**
     * The assign types run 0 to 5 with no gaps, and the value decides the source a homework
     * assignment is built from.
     */
    const val ASSIGN_TYPE_BANK = 1
    const val ASSIGN_TYPE_EXAM = 2
    const val ASSIGN_TYPE_PAPER = 3
    const val ASSIGN_TYPE_PAPER_SCHOOL = 4
    const val ASSIGN_TYPE_QU_SCHOOL = 5
}
