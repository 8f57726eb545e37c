package app.main.shared.core.di

import com.jf.camera.beautyshow.model.MHFeedbackViewModel

import kotlin.jvm.internal.Lambda
import org.koin.core.scope.Scope

/** Builds the feedback view model, resolving its dependency from the Koin scope. */
object FeedbackViewModelDefinition :
    Lambda<MHFeedbackViewModel>(2),
    Function2<Scope, u56f3uc1fcu56f3ud22cu56f3u438uc1fc.u438u438u56f3ud22cud22cu56f3ubbf8.ubbf8ud22cu56f3u56f3u438u56f3ud22cubbf8uc1fcubbf8.uc1fcu56f3u438u438u56f3ubbf8.u438u438ud22cuc1fcu438uc1fcud22cubbf8, MHFeedbackViewModel> {

    /**
     * The params argument is never read; the constructor dependency comes from the scope by its
     * type alone, without qualifier or parameters.
     */
    override fun invoke(
        viewModel: Scope,
        params: u56f3uc1fcu56f3ud22cu56f3u438uc1fc.u438u438u56f3ud22cud22cu56f3ubbf8.ubbf8ud22cu56f3u56f3u438u56f3ud22cubbf8uc1fcubbf8.uc1fcu56f3u438u438u56f3ubbf8.u438u438ud22cuc1fcu438uc1fcud22cubbf8
    ): MHFeedbackViewModel {
        // A fresh view model is created per invocation, and resolution throws if the needed type
        // has no binding.
        return MHFeedbackViewModel(
            viewModel.get(
                qualifier = null,
                parameters = null
            )
        )
    }

}
