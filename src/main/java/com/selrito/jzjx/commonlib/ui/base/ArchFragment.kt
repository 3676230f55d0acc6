/*
 * Base fragment that registers itself as an observer of its own lifecycle on attach, so
 * ArchLifecycleObserver callbacks fire.
 */
package com.selrito.jzjx.commonlib.ui.base

import android.content.Context
import androidx.fragment.app.Fragment

abstract class ArchFragment : Fragment(), ArchLifecycleObserver {
    override fun onAttach(context: Context) {
        super.onAttach(context)
        lifecycle.addObserver(this)
    }
}
