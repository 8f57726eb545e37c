package app.di.definitions

import com.jf.camera.beautyshow.model.MHFeedbackViewModel
import com.jf.camera.beautyshow.model.MHHsAiViewModel
import com.jf.camera.beautyshow.model.MHMainViewModel
import com.jf.camera.beautyshow.model.MHSplashViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

// Registers the screen view models as factory definitions flagged as view models.
object ViewModelModule : (Module) -> Unit {
    /**
     * Each call adds a Koin definition to the passed module, so this must run while that module is
     * being built, before any screen resolves these view models.
     */
    override fun invoke(module: Module) {
        // Each lambda builds a new instance with its data source resolved from the scope.
        module.viewModel<MHFeedbackViewModel> { MHFeedbackViewModel(get()) }
        module.viewModel<MHSplashViewModel> { MHSplashViewModel(get()) }
        module.viewModel<MHMainViewModel> { MHMainViewModel(get()) }
        module.viewModel<MHHsAiViewModel> { MHHsAiViewModel(get()) }
    }
}
