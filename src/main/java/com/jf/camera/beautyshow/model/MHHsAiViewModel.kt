/*
 * Declares a view model that takes a data source but defines no members.
 */
package com.jf.camera.beautyshow.model

import app.model.repository.repository.datasource.repository.model.MHDataSource
import com.jf.camera.beautyshow.model.base.MHBaseViewModel

class MHHsAiViewModel(hsRepository: MHDataSource) : MHBaseViewModel() {


}
