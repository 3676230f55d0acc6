/*
 * Empty abstract PopupWindow base that subclasses extend; it adds no behavior.
 */
package com.selrito.jzjx.commonlib.ui.base

import android.widget.PopupWindow

abstract class BasePopupWindow : PopupWindow()
