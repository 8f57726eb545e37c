package app.core.common.di.definitions

import app.core.common.di.binding.model.Module
import app.model.repository.repository.datasource.repository.model.MHDataSource
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * Koin definition factory: wraps the scope's MHDataSource in a Module; fails if no MHDataSource definition
 * is registered.
 */
object SingleQueryLambdaNested : (Scope, ParametersHolder) -> Module {

    override fun invoke(scope: Scope, params: ParametersHolder): Module {
        return Module(
            scope.get(MHDataSource::class, null, null)
        )
    }

}
