/*
 * Koin factory that builds an MHSplashViewModel, taking its single constructor dependency from the
 * given Scope.
 */
package app.main.shared.core.di

import com.jf.camera.beautyshow.model.MHSplashViewModel

import kotlin.jvm.internal.Lambda
import org.koin.core.scope.Scope

/** Builds the splash view model, resolving its dependency from the Koin scope. */
object SplashViewModelDefinition :
    Lambda<MHSplashViewModel>(2),
    Function2<Scope, org.koin.core.parameter.ParametersHolder, MHSplashViewModel> {

    override fun invoke(
        viewModel: Scope,
        params: org.koin.core.parameter.ParametersHolder
    ): MHSplashViewModel {
        // The lookup passes no parameters and ignores params, so the view model gets only what the
        // scope already binds.
        return MHSplashViewModel(
            viewModel.get(
                qualifier = null,
                parameters = null
            )
        )
    }

}
