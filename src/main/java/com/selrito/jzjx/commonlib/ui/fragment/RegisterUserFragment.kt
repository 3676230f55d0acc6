/*
 * Collects a name and a number, shows the Next button as disabled until both fields hold text, and
 * on Next stores both in the activity-shared VerifyViewModel before navigating to the
 * school-selection screen. Each text watcher calls setRegisterBtnStyle after every edit, so the
 * button's look follows the current field contents. The click handler checks for empty fields
 * again on its own and shows a hint toast instead of navigating.
 */
package com.selrito.jzjx.commonlib.ui.fragment

import android.text.Editable
import android.text.TextWatcher
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.FragmentRegisterUserBinding
import com.selrito.jzjx.commonlib.ui.base.BaseFragment
import com.selrito.jzjx.commonlib.vm.VerifyViewModel

class RegisterUserFragment : BaseFragment<FragmentRegisterUserBinding>() {

    private val viewMode: VerifyViewModel by activityViewModels()

    override fun initView() {
        binding.registerUserTitlebar.setOnBackClickListener {
            // popBackStack returns false when there is nothing to pop, so the hosting activity is
            // closed instead.
            if (!findNavController().popBackStack()) {
                requireActivity().finish()
            }
        }
        binding.name.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Only the after-change callback is used, and the style is recomputed from both fields
            // rather than from s.
            override fun afterTextChanged(s: Editable?) {
                setRegisterBtnStyle()
            }

        })
        binding.number.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                setRegisterBtnStyle()
            }

        })
        // The button only looks disabled and stays clickable, so emptiness is checked again here.
        // The name is checked first, so with both fields empty only the name hint shows.
        binding.registerBtnNext.setOnClickListener {
            val name = binding.name.text.toString()
            val num = binding.number.text.toString()
            if (name.isEmpty()){
                ToastUtils.showShort(R.string.register_name_hint)
                return@setOnClickListener
            }
            if (num.isEmpty()){
                ToastUtils.showShort(R.string.register_Num_hint)
                return@setOnClickListener
            }
            // These are the values the school screen reads in initData, and without them it shows
            // an error toast and fetches nothing.
            viewMode.registerName = name
            viewMode.registerNum = num
            findNavController().navigate(R.id.action_registerUserFragment_to_registerSelectSchoolFragment)
        }
    }

    /**
     * Both fields must be non-empty for the enabled drawable and white text. For example, name "A"
     * with an empty number still gives the gray style.
     */
    private fun setRegisterBtnStyle() {
        val name = binding.name.text.toString()
        val num = binding.number.text.toString()
        val idDisable = name.isEmpty() || num.isEmpty()
        if (idDisable){
            binding.registerBtnNext.background = resources.getDrawable(R.drawable.gray_btn_bg, null)
            binding.registerBtnNext.setTextColor(resources.getColor(R.color.gray, null))
        } else {
            binding.registerBtnNext.background = resources.getDrawable(R.drawable.shape_btn_ok, null)
            binding.registerBtnNext.setTextColor(resources.getColor(R.color.white, null))
        }
    }
}
