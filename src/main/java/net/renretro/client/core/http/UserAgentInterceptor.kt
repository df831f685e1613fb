/*
 * Tags every outgoing Apollo request with a User-Agent and build-identifying headers from
 * BuildTimeConfig, then forwards it down the interceptor chain.
 */
package net.renretro.client.core.http

import com.apollographql.apollo3.api.ApolloRequest
import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.Operation
import com.apollographql.apollo3.interceptor.ApolloInterceptor
import com.apollographql.apollo3.interceptor.ApolloInterceptorChain

import kotlinx.coroutines.flow.Flow

import net.renretro.client.core.config.BuildTimeConfig

/**
 * Adds a suitable user-agent to the headers for a given outbound request.
 */
class UserAgentInterceptor : ApolloInterceptor {

    override fun <D : Operation.Data> intercept(request: ApolloRequest<D>, chain: ApolloInterceptorChain):
            Flow<ApolloResponse<D>> {
        // The version and hash also go in as separate headers, so they can be read without parsing
        // the User-Agent.
        val hydrated = request.newBuilder()
            .addHttpHeader("User-Agent", USER_AGENT_STRING)
            .addHttpHeader("X-RCKT-Version", BuildTimeConfig.CLIENT_VERSION)
            .addHttpHeader("X-RCKT-Hash", BuildTimeConfig.GIT_HASH)
            .build()
        return chain.proceed(hydrated)
    }

    companion object {
        /**
         * Built once when the companion is initialised. For example, version 1.2.0 with hash
         * abc123 yields "Rocket Platform Client/1.2.0 (abc123)".
         */
        val USER_AGENT_STRING = "Rocket Platform Client/${BuildTimeConfig.CLIENT_VERSION} (${BuildTimeConfig.GIT_HASH})"
    }
}
