package app.core.common.di.definitions

import app.core.common.di.binding.model.Entry
import app.model.repository.repository.datasource.repository.model.MHDataSource
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * Koin definition factory: builds an Entry around the MHDataSource already resolved from the same
 * scope, so both share that instance.
 */
object SingleQueryLambda : (Scope, ParametersHolder) -> Entry {

    override fun invoke(scope: Scope, params: ParametersHolder): Entry {
        return Entry(
            scope.get(MHDataSource::class, null, null)
        )
    }

}
