/*
 * Implements every Coil ImageRequest.Listener callback with an empty body, so a request given this
 * listener does nothing extra on start, success, error or cancel.
 */
package com.jalrenex.homework.ui.composition

import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult

class EmptyImageRequestListener : ImageRequest.Listener {

    override fun onCancel(request: ImageRequest) {}

    override fun onError(request: ImageRequest, result: ErrorResult) {}

    override fun onStart(request: ImageRequest) {}

    override fun onSuccess(request: ImageRequest, result: SuccessResult) {}
}
