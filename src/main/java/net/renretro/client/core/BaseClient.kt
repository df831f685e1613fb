/*
 * Declares an asynchronous GraphQL client in which each query or mutation returns a future of its
 * Apollo response.
 */
package net.renretro.client.core

import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.Query

import java.util.concurrent.CompletableFuture

public interface BaseClient {
    public fun <D : Query.Data> query(query: Query<D>): CompletableFuture<ApolloResponse<D>>

    public fun <D : Mutation.Data> mutate(mutation: Mutation<D>): CompletableFuture<ApolloResponse<D>>

    /**
     * Releases the underlying client once no more calls will be made.
     */
    public fun shutdown()
}
