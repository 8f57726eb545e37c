package app.core.feature.main.data.source

/**
 * Data-layer singleton registered by ModuleDefinitionLambda.
 */
class QueryRepository
