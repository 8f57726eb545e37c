package app.core.common.common.di

import app.model.repository.repository.datasource.repository.model.MHDataSource
import com.jf.camera.beautyshow.model.MHMainViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition function for MHMainViewModel; each invocation builds a new instance and ignores
 * the definition parameters.
 */
object MainViewModelInitializer : (Scope, ParametersHolder) -> MHMainViewModel {
	override fun invoke(scope: Scope, params: ParametersHolder): MHMainViewModel {
		// Throws if MHDataSource is not declared in this scope or its parents.
		val mainRepository = scope.get<MHDataSource>()
		return MHMainViewModel(mainRepository)
	}
}
