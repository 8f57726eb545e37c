/*
 * Koin view-model factory: as a two-argument function of scope and parameters, it builds an
 * MHFeedbackViewModel around one dependency drawn from the scope.
 */
package app.main.shared.core.di

import com.jf.camera.beautyshow.model.MHFeedbackViewModel

import kotlin.jvm.internal.Lambda
import org.koin.core.scope.Scope

/** Builds the feedback view model, resolving its dependency from the Koin scope. */
object FeedbackViewModelDefinition :
    Lambda<MHFeedbackViewModel>(2),
    Function2<Scope, org.koin.core.parameter.ParametersHolder, MHFeedbackViewModel> {

    override fun invoke(
        viewModel: Scope,
        params: org.koin.core.parameter.ParametersHolder
    ): MHFeedbackViewModel {
        // The fetched type is inferred from the constructor parameter, and params is ignored, so
        // caller-supplied parameters never reach the view model.
        return MHFeedbackViewModel(
            viewModel.get(
                qualifier = null,
                parameters = null
            )
        )
    }

}
