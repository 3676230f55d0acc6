/*
 * Exposes a mutable loading flag, initially false, in a view model that holds the Application.
 */
package com.jalrenex.lib.ui.photoview

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class PhotoVM(app: Application) : AndroidViewModel(app) {
    val isLoading = MutableStateFlow(false)
}
