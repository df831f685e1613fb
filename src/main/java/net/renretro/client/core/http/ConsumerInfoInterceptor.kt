/*
 * Adds the consumer name and version from a ConsumerInfo to the headers of every Apollo request
 * that passes through this interceptor.
 */
package net.renretro.client.core.http

import com.apollographql.apollo3.api.ApolloRequest
import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.Operation
import com.apollographql.apollo3.interceptor.ApolloInterceptor
import com.apollographql.apollo3.interceptor.ApolloInterceptorChain

import kotlinx.coroutines.flow.Flow

import net.renretro.client.core.ConsumerInfo

class ConsumerInfoInterceptor(private val consumerInfo: ConsumerInfo) : ApolloInterceptor {

    /**
     * Builds a new request that carries both headers and passes it on. The returned flow is
     * whatever the rest of the chain produces for that request.
     */
    override fun <D : Operation.Data> intercept(request: ApolloRequest<D>, chain: ApolloInterceptorChain): Flow<ApolloResponse<D>> {
        // We must always populate the consumer name & version headers on the request
        val newRequest = request.newBuilder()
            .addHttpHeader("X-RCKT-Consumer", consumerInfo.name)
            .addHttpHeader("X-RCKT-Consumer-Version", consumerInfo.version)
            .build()
        return chain.proceed(newRequest)
    }
}
