package app.core.common.di.definitions

import app.model.repository.repository.datasource.repository.model.MHDataSource as KeyEntry
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * Koin definition factory that creates a new KeyEntry on every invocation, ignoring scope and
 * parameters.
 */
object SingleQueryLambdaAlt : (Scope, ParametersHolder) -> KeyEntry {

    override fun invoke(scope: Scope, params: ParametersHolder): KeyEntry {
        return KeyEntry()

    }

}
