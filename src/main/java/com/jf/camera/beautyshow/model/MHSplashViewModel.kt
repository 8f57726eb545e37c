/*
 * Declares a view model with no members of its own, inheriting all behaviour from MHBaseViewModel.
 */
package com.jf.camera.beautyshow.model

import app.model.repository.repository.datasource.repository.model.MHDataSource
import com.jf.camera.beautyshow.model.base.MHBaseViewModel

class MHSplashViewModel(wmSplashRepository: MHDataSource) : MHBaseViewModel()
