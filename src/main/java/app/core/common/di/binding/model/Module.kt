package app.core.common.di.binding.model

import app.model.repository.repository.datasource.repository.model.MHDataSource

/**
 * Second object built over the shared data source (see SingleQueryLambdaNested).
 */
class Module(val source: MHDataSource)
