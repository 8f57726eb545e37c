package app.core.common.di.binding.model

import app.model.repository.repository.datasource.repository.model.MHDataSource

/**
 * Object built over the shared data source (see SingleQueryLambda).
 */
class Entry(val source: MHDataSource)
