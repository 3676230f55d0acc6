/*
 * Binds FragmentAnalysisBinding through BaseFragment but sets nothing up, because initView is
 * empty.
 */
package com.selrito.jzjx.teacher.ui.fragment

import com.selrito.jzjx.commonlib.ui.base.BaseFragment
import com.selrito.jzjx.teacher.databinding.FragmentAnalysisBinding

class AnalysisFragment : BaseFragment<FragmentAnalysisBinding>() {

    override fun initView() {

    }
}
