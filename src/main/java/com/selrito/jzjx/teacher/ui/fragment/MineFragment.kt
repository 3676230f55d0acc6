/*
 * Shows the signed-in teacher's profile header and a list of function entries. Each entry arrives
 * as an integer code and opens a screen, shows a toast or shows the logout dialog. Logout runs in
 * steps: a confirmed dialog calls the shared view model, and the observer set up in initData ends
 * the session and returns to login. The header is filled from stored user info on each resume, so
 * edits made on other screens show when the user comes back.
 */
package com.selrito.jzjx.teacher.ui.fragment

import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.storage.preferences.UserPreferences
import com.selrito.jzjx.commonlib.ui.activity.AboutActivity
import com.selrito.jzjx.commonlib.ui.activity.ChangePhoneActivity
import com.selrito.jzjx.commonlib.ui.activity.ComplainActivity
import com.selrito.jzjx.commonlib.ui.activity.other.ContractsActivity
import com.selrito.jzjx.commonlib.ui.activity.EditPwdActivity
import com.selrito.jzjx.commonlib.ui.activity.LiveClsSignUpActivity
import com.selrito.jzjx.commonlib.ui.activity.UserInfoActivity
import com.selrito.jzjx.commonlib.ui.base.BaseFragment
import com.selrito.jzjx.commonlib.ui.dialog.LogoutDialog
import com.selrito.jzjx.commonlib.utils.CoilUtil
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.FragmentMineBinding
import com.selrito.jzjx.teacher.ui.activity.LoginActivity
import com.selrito.jzjx.teacher.ui.activity.NotifyRegisterActivity
import com.selrito.jzjx.teacher.ui.adapter.MineFuncAdapter
import com.selrito.jzjx.teacher.vm.MainViewModel

class MineFragment : BaseFragment<FragmentMineBinding>() {

    /**
     * Scoped to the host activity, so this fragment and the activity share one view model instance
     * and its logout result.
     */
    private val viewModel: MainViewModel by activityViewModels()
    /**
     * Nullable until initView runs; the resume refresh uses a safe call, so it skips the list
     * refresh if the adapter does not exist yet.
     */
    private var funcAdapter: MineFuncAdapter? = null
    /**
     * The listener is attached in initView, not here, because its callback needs the view model
     * and loading helpers.
     */
    private val logoutDialog = LogoutDialog()

    override fun initView() {
        funcAdapter = MineFuncAdapter().apply {
            // Only codes 1 to 9 are handled; any other code is ignored.
            setOnFuncClickListener {
                when (it) {
                    //修改未绑定手机号不能修改
                    1 -> {
                        // Read on every click, so a phone bound after this screen opened is still
                        // seen.
                        val phoneNo = UserPreferences.instance().getUserInfo()?.phone
                        if (phoneNo.isNullOrEmpty()) {
                            ToastUtils.showShort(R.string.account_no_binding_phone)
                        } else {
                            EditPwdActivity.start(requireContext())
                        }
                    }

                    2 -> {
                        ContractsActivity.start(requireContext())
                    }

                    3 -> {
                        NotifyRegisterActivity.start(requireContext())
                    }

                    4 -> {
                        // Codes 4 and 5 open the same screen and differ only in the integer
                        // argument, 2 here and 1 below.
                        ComplainActivity.start(requireContext(), 2)
                    }

                    5 -> {
                        ComplainActivity.start(requireContext(), 1)
                    }

                    6 -> {
                        ChangePhoneActivity.start(requireContext())
                    }

                    7 -> {
                        logoutDialog.show(parentFragmentManager)
                    }

                    8 -> {
                        LiveClsSignUpActivity.start(requireContext())
                    }

                    9 -> {
                        AboutActivity.start(requireContext())
                    }
                }
            }
        }
        binding.mineRecycler.layoutManager = LinearLayoutManager(requireContext())
        // With no item animator, list item updates are not animated.
        binding.mineRecycler.itemAnimator = null
        binding.mineRecycler.adapter = funcAdapter

        logoutDialog.setOnLogoutListener {
            // A false result means the user backed out, so nothing is sent.
            if (it) {
                // The observer in initData hides this loading state on both success and failure.
                showLoading()
                viewModel.logout()
            }
        }
        binding.mineHead.setOnClickListener {
            UserInfoActivity.start(requireContext())
        }

        binding.mineBtnInfo.setOnClickListener {
            UserInfoActivity.start(requireContext())
        }
        // Runs after the listeners are set, so a logout result can only arrive once the loading
        // state exists.
        initData()
    }

    override fun onLifecycleResume() {
        super.onLifecycleResume()
        // If no user info is stored, the header keeps whatever it showed before.
        UserPreferences.instance().getUserInfo()?.let {
            CoilUtil.loadImg(
                binding.mineHead,
                source = it.avatar,
                placeHolderRes = R.drawable.ic_head_holder,
                errorHolderRes = R.drawable.ic_head_holder
            )
            binding.userName.text = it.name
            binding.userSchoolSubject.text = it.schoolName
            // refresh the change-phone entry
            funcAdapter?.notifyItem(6)
        }
    }

    private fun initData() {
        // Tied to the view lifecycle, so the observer stops when this fragment's view is
        // destroyed.
        viewModel.logoutData.observe(viewLifecycleOwner) {
            hideLoading()
            if (it.isSuccess()) {
                // Stored user data is cleared before login opens, and finishing the host activity
                // keeps Back from returning to the signed-out screen.
                UserPreferences.instance().logout()
                LoginActivity.start(requireContext())
                requireActivity().finish()
            } else {
                // On failure the user stays signed in and only sees the server message.
                ToastUtils.showShort(it.msg)
            }
        }
    }


}
