package app.core.feature.main.data.source.remote.query

/**
 * Remote query singleton registered by ModuleDefinitionLambda.
 */
class QueryService
