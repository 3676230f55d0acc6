package com.selrito.jzjx.commonlib.utils

import androidx.fragment.app.FragmentManager

private fun getPhotoFragment(manager: FragmentManager): PhotoUtil.PhotoFragment {
    // The tag must match the one used in add() below, or every call would attach a new fragment.
    val findFragment = manager.findFragmentByTag("photoFragmen") as? PhotoUtil.PhotoFragment
    val photoFragment: PhotoUtil.PhotoFragment
    if (findFragment != null) {
        photoFragment = findFragment
    } else {
        photoFragment = PhotoUtil.PhotoFragment()
        val transaction = manager.beginTransaction()
        transaction.add(photoFragment, "photoFragmen")
        transaction.commitAllowingStateLoss()
        // Runs the add at once so the fragment is attached before the caller uses it; state loss
        // is allowed so this also works after onSaveInstanceState.
        manager.executePendingTransactions()
    }
    return photoFragment
}
