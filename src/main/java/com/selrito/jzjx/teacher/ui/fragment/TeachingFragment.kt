/*
 * Shows three buttons, and each one opens the in-app web screen at its own fixed study URL. There
 * is no state or data loading here; every tap opens a new web screen.
 */
package com.selrito.jzjx.teacher.ui.fragment

import com.selrito.jzjx.commonlib.network.HttpConstants
import com.selrito.jzjx.commonlib.ui.activity.web.WebActivity
import com.selrito.jzjx.commonlib.ui.base.BaseFragment
import com.selrito.jzjx.teacher.databinding.FragmentTeachingBinding

class TeachingFragment : BaseFragment<FragmentTeachingBinding>() {
    /**
     * The buttons differ only in the URL constant they pass.
     */
    override fun initView() {
        binding.btnGrade.setOnClickListener {
            WebActivity.start(requireContext(), HttpConstants.URL_STUDY_GRADE)
        }

        binding.btnClass.setOnClickListener {
            WebActivity.start(requireContext(), HttpConstants.URL_STUDY_CLASS)
        }

        binding.btnStudent.setOnClickListener {
            WebActivity.start(requireContext(), HttpConstants.URL_STUDY_STU)
        }
    }

}
