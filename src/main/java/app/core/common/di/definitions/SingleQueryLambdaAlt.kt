package app.core.common.di.definitions

import app.model.repository.repository.datasource.repository.model.MHDataSource
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * Koin definition factory that creates a new MHDataSource on every invocation, ignoring scope and
 * parameters.
 */
object SingleQueryLambdaAlt : (Scope, ParametersHolder) -> MHDataSource {

    override fun invoke(scope: Scope, params: ParametersHolder): MHDataSource {
        return MHDataSource()

    }

}
