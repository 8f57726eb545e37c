package app.main.shared.core.di

import com.jf.camera.beautyshow.model.MHHsAiViewModel

import kotlin.jvm.internal.Lambda
import org.koin.core.scope.Scope

/** Builds the HsAi view model, resolving its dependency from the Koin scope. */
object HsAiViewModelDefinition :
    Lambda<MHHsAiViewModel>(2),
    Function2<Scope, u56f3uc1fcu56f3ud22cu56f3u438uc1fc.u438u438u56f3ud22cud22cu56f3ubbf8.ubbf8ud22cu56f3u56f3u438u56f3ud22cubbf8uc1fcubbf8.uc1fcu56f3u438u438u56f3ubbf8.u438u438ud22cuc1fcu438uc1fcud22cubbf8, MHHsAiViewModel> {

    /**
     * The params argument goes unused; the dependency is looked up by type from the scope with no
     * qualifier.
     */
    override fun invoke(
        viewModel: Scope,
        params: u56f3uc1fcu56f3ud22cu56f3u438uc1fc.u438u438u56f3ud22cud22cu56f3ubbf8.ubbf8ud22cu56f3u56f3u438u56f3ud22cubbf8uc1fcubbf8.uc1fcu56f3u438u438u56f3ubbf8.u438u438ud22cuc1fcu438uc1fcud22cubbf8
    ): MHHsAiViewModel {
        // Builds a new instance each call; resolution fails if the scope lacks the required
        // binding.
        return MHHsAiViewModel(
            viewModel.get(
                qualifier = null,
                parameters = null
            )
        )
    }

}
