package app.main.shared.core.di

import com.jf.camera.beautyshow.model.MHSplashViewModel

import kotlin.jvm.internal.Lambda
import org.koin.core.scope.Scope

/** Builds the splash view model, resolving its dependency from the Koin scope. */
object SplashViewModelDefinition :
    Lambda<MHSplashViewModel>(2),
    Function2<Scope, u56f3uc1fcu56f3ud22cu56f3u438uc1fc.u438u438u56f3ud22cud22cu56f3ubbf8.ubbf8ud22cu56f3u56f3u438u56f3ud22cubbf8uc1fcubbf8.uc1fcu56f3u438u438u56f3ubbf8.u438u438ud22cuc1fcu438uc1fcud22cubbf8, MHSplashViewModel> {

    /**
     * The params argument is ignored; the single constructor dependency is resolved by type from
     * the scope, unqualified.
     */
    override fun invoke(
        viewModel: Scope,
        params: u56f3uc1fcu56f3ud22cu56f3u438uc1fc.u438u438u56f3ud22cud22cu56f3ubbf8.ubbf8ud22cu56f3u56f3u438u56f3ud22cubbf8uc1fcubbf8.uc1fcu56f3u438u438u56f3ubbf8.u438u438ud22cuc1fcu438uc1fcud22cubbf8
    ): MHSplashViewModel {
        // Each call builds a new view model; Koin's viewModel scoping decides reuse, and a missing
        // dependency binding fails here.
        return MHSplashViewModel(
            viewModel.get(
                qualifier = null,
                parameters = null
            )
        )
    }

}
