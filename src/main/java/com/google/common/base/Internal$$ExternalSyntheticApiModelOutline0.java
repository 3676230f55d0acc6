/*
 * Most methods here are static one-line wrappers that pass their arguments unchanged to a single
 * platform or Material Components call: building a ResourcesLoader or DelegateLastClassLoader,
 * setting focus, shadow or handwriting properties on a view, or filling autofill data. No state is
 * kept, and callers pick an overload by its argument types.
 */
package com.google.common.base;

import android.content.res.loader.ResourcesLoader;
import android.view.ViewStructure;
import android.view.autofill.AutofillId;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.search.SearchBar;
import com.google.android.material.textfield.TextInputLayout;

import dalvik.system.DelegateLastClassLoader;

// Outlined calls to platform APIs that only exist on newer API levels.
public final /* synthetic */ class Internal$$ExternalSyntheticApiModelOutline0 {
    /**
     * Builds a fresh, empty loader on every call; nothing is cached.
     */
    public static /* synthetic */ ResourcesLoader m() {
        return new ResourcesLoader();
    }

    public static /* synthetic */ AutofillId m(TextInputLayout layout) {
        return layout.getAutofillId();
    }

    /**
     * The resulting loader searches dexPath before asking parent for a class.
     */
    public static /* synthetic */ DelegateLastClassLoader m(String dexPath, ClassLoader parent) {
        return new DelegateLastClassLoader(dexPath, parent);
    }

    public static /* synthetic */ void m_3() {
    }

    public static /* synthetic */ void m(AppBarLayout layout, boolean cluster) {
        layout.setKeyboardNavigationCluster(cluster);
    }

    /**
     * Sets the ambient shadow colour; the spot shadow colour has the same signature, so it lives
     * under m$1 below.
     */
    public static /* synthetic */ void m(BottomAppBar bar, int color) {
        bar.setOutlineAmbientShadowColor(color);
    }

    public static /* synthetic */ void m(NavigationBarItemView view, boolean enabled) {
        view.setDefaultFocusHighlightEnabled(enabled);
    }

    /**
     * Offsets are passed in left, top, right, bottom order.
     */
    public static /* synthetic */ void m(SearchBar bar, float left, float top, float right, float bottom) {
        bar.setHandwritingBoundsOffsets(left, top, right, bottom);
    }

    public static /* synthetic */ void m(SearchBar bar, Runnable callback) {
        bar.setHandwritingDelegatorCallback(callback);
    }

    public static /* synthetic */ void m(TextInputLayout layout, ViewStructure structure, int flags) {
        layout.onProvideAutofillStructure(structure, flags);
    }

    public static /* synthetic */ void m$1() {
    }

    public static /* synthetic */ void m$1(BottomAppBar bar, int color) {
        bar.setOutlineSpotShadowColor(color);
    }

    /**
     * Same signature as the regular-structure overload above, hence the separate name.
     */
    public static /* synthetic */ void m$1(TextInputLayout layout, ViewStructure structure, int flags) {
        layout.onProvideAutofillVirtualStructure(structure, flags);
    }
}
