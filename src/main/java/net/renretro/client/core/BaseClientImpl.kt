/*
 * Builds one Apollo GraphQL client in the constructor and runs each query or mutation against it
 * in a GlobalScope coroutine, exposed to callers as a CompletableFuture. Any exception thrown
 * while executing is logged at warn level and then rethrown, so the future completes exceptionally
 * instead of returning a value. shutdown closes that shared client, and getApolloClient hands out
 * the same instance.
 */
package net.renretro.client.core

import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.ApolloClient.Builder
import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.Query

import java.util.concurrent.CompletableFuture
import java.util.function.Function

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.future.future

import net.renretro.client.core.http.ConsumerInfoInterceptor
import net.renretro.client.core.http.UserAgentInterceptor
import net.renretro.client.core.logger.RocketLogger
import net.renretro.client.core.logger.RocketLoggerFactory

internal class BaseClientImpl : BaseClient {
    private val log: RocketLogger = RocketLoggerFactory.getInstance("Rocket-Client")

    private val gqlClient: ApolloClient

    /**
     * Delegates with no customizer and no consumer info, so only the user-agent interceptor is
     * installed.
     */
    constructor(gqlUrl: String) : this(
        gqlUrl,
        null,
        null,
    )

    /**
     * The user-agent interceptor is always added and the consumer-info one only when consumerInfo
     * is non-null. The customizer runs last, just before build(); the builder it returns is built.
     */
    constructor(gqlUrl: String, builderCustomizer: Function<Builder, Builder>?, consumerInfo: ConsumerInfo?) {
        val builder: Builder = Builder()
            .serverUrl(gqlUrl)
            .addInterceptor(UserAgentInterceptor())

        if (consumerInfo != null) {
            builder.addInterceptor(ConsumerInfoInterceptor(consumerInfo))
        }

        // If the customizer returns a fresh Builder rather than the one passed in, the server URL
        // and interceptors set above are not part of what gets built.
        gqlClient = (builderCustomizer?.apply(builder) ?: builder).build()
        log.debug("Rocket Client Initialized")
    }

    override fun <D : Query.Data> query(query: Query<D>): CompletableFuture<ApolloResponse<D>> =
        GlobalScope.future {
            try {
                // Only thrown exceptions reach the catch block; a response that carries GraphQL
                // errors is returned as it is.
                gqlClient.query(query).execute()
            } catch (e: Exception) {
                log.warn(
                    "An unexpected transport error occurred when contacting the Rocket API: {}",
                    e.message,
                )
                // Rethrowing after logging makes the future complete exceptionally with this same
                // exception.
                throw e
            }
        }

    override fun <D : Mutation.Data> mutate(mutation: Mutation<D>): CompletableFuture<ApolloResponse<D>> =
        GlobalScope.future {
            try {
                // Same handling as query: log the message, then rethrow into the future.
                gqlClient.mutation(mutation).execute()
            } catch (e: Exception) {
                log.warn(
                    "An unexpected transport error occurred when contacting the Rocket API: {}",
                    e.message,
                )
                throw e
            }
        }

    override fun shutdown() =
        gqlClient.close()

    /**
     * Returns the same instance used by query and mutate, so closing it through here affects them
     * as well.
     */
    public fun getApolloClient(): ApolloClient = gqlClient
}
