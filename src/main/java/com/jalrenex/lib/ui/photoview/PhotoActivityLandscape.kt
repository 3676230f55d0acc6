/*
 * Declares a landscape variant of PhotoActivity that inherits all its behaviour unchanged.
 */
package com.jalrenex.lib.ui.photoview

class PhotoActivityLandscape : PhotoActivity()
