/*
 * Koin factory that builds an MHHsAiViewModel from one dependency resolved in the Scope, which
 * arrives under the name viewModel.
 */
package app.main.shared.core.di

import com.jf.camera.beautyshow.model.MHHsAiViewModel

import kotlin.jvm.internal.Lambda
import org.koin.core.scope.Scope

/** Builds the HsAi view model, resolving its dependency from the Koin scope. */
object HsAiViewModelDefinition :
    Lambda<MHHsAiViewModel>(2),
    Function2<Scope, org.koin.core.parameter.ParametersHolder, MHHsAiViewModel> {

    override fun invoke(
        viewModel: Scope,
        params: org.koin.core.parameter.ParametersHolder
    ): MHHsAiViewModel {
        // The resolution has no qualifier, so exactly one unqualified binding of the needed type
        // must exist, or get fails.
        return MHHsAiViewModel(
            viewModel.get(
                qualifier = null,
                parameters = null
            )
        )
    }

}
