package app.core.feature.main.di

import app.core.feature.main.data.source.CacheRepository
import app.core.feature.main.data.source.CacheStore
import app.model.repository.repository.datasource.repository.model.MHDataSource
import app.core.feature.main.data.source.QueryRepository
import app.core.feature.main.data.source.remote.query.QueryService
import org.koin.core.module.Module

// Registers the data layer classes as singletons.
val ModuleDefinitionLambda : Module.() -> Unit ={
    single { QueryService() }
    single { QueryRepository() }
    single { CacheStore() }
    single { CacheRepository() }
    single { MHDataSource() }
}
