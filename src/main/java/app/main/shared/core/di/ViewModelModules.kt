/*
 * Groups the three view-model factories into two Koin modules and exposes both as one list.
 */
package app.main.shared.core.di

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

object ViewModelModules {

    /**
     * Both modules are lazy and cannot override existing definitions; this one registers the
     * splash and feedback factories.
     */
    @JvmField
    val instance: Module =
        module(
            createdAtStart = false,
            override = false
        ) {
            viewModel(definition = SplashViewModelDefinition)
            viewModel(definition = FeedbackViewModelDefinition)
        }

    @JvmField
    val manager: Module =
        module(
            createdAtStart = false,
            override = false
        ) {
            viewModel(definition = HsAiViewModelDefinition)
        }

    /**
     * getModules returns this same list, instance first, then manager.
     */
    @JvmField
    val modules: List<Module> = listOf(instance, manager)

    @JvmStatic
    fun getModules(): List<Module> {
        return modules
    }
}
