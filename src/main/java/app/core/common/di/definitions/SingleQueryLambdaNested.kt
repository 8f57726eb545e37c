package app.core.common.di.definitions

import app.core.common.di.binding.model.Module
import app.model.repository.repository.datasource.repository.model.MHDataSource as KeyEntry
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * Koin definition factory: wraps the scope's KeyEntry in a Module; fails if no KeyEntry definition
 * is registered.
 */
object SingleQueryLambdaNested : (Scope, ParametersHolder) -> Module {

    override fun invoke(scope: Scope, params: ParametersHolder): Module {
        return Module(
            scope.get(KeyEntry::class, null, null)
        )
    }

}
