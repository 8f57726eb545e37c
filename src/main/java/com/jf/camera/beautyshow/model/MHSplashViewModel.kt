package com.jf.camera.beautyshow.model

import app.shared.core.core.data.core.ApiException
import com.jf.camera.beautyshow.model.base.MHBaseViewModel

/**
 * The constructor parameter is not stored as a property and is never used.
 */
class MHSplashViewModel(wmSplashRepository: ApiException) : MHBaseViewModel()
