// A stand-in for the Rocket API, which these machines don't have: a GraphQL server with a small schema
// of its own, run by graphql-java behind the JDK's HTTP server, that computes each answer from the request.
package stubs

import com.apollographql.apollo3.api.AnyAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.BufferedSinkJsonWriter
import com.apollographql.apollo3.api.json.jsonReader
import com.apollographql.apollo3.api.json.writeAny
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import graphql.ExecutionInput
import graphql.GraphQL
import graphql.schema.idl.RuntimeWiring
import graphql.schema.idl.SchemaGenerator
import graphql.schema.idl.SchemaParser
import okio.buffer
import okio.sink
import okio.source

import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

private const val SCHEMA = """
    type Query { header(name: String!): String }
    type Mutation { add(value: Int!): Int! }
"""

/** Starts the stand-in on 127.0.0.1 at [port] (0 picks a free one), serving /graphql. */
fun startRocketApiStub(port: Int): HttpServer {
    val total = AtomicInteger()
    val wiring = RuntimeWiring.newRuntimeWiring()
        .type("Query") { type ->
            type.dataFetcher("header") { it.graphQlContext.get<Headers>("headers").getFirst(it.getArgument("name")) }
        }
        .type("Mutation") { type -> type.dataFetcher("add") { total.addAndGet(it.getArgument<Int>("value")!!) } }
        .build()
    val schema = SchemaGenerator().makeExecutableSchema(SchemaParser().parse(SCHEMA), wiring)
    val graphQL = GraphQL.newGraphQL(schema).build()
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    server.createContext("/graphql") { exchange ->
        val body = exchange.requestBody.source().buffer().jsonReader()
        @Suppress("UNCHECKED_CAST")
        val request = AnyAdapter.fromJson(body, CustomScalarAdapters.Empty) as Map<String, Any?>
        val input = ExecutionInput.newExecutionInput(request["query"] as String)
            .variables(request["variables"] as Map<String, Any?>? ?: emptyMap())
            .graphQLContext(mapOf("headers" to exchange.requestHeaders))
            .build()
        val result = graphQL.execute(input).toSpecification()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, 0)
        BufferedSinkJsonWriter(exchange.responseBody.sink().buffer()).use { it.writeAny(result) }
    }
    server.start()
    return server
}

fun main(args: Array<String>) {
    val server = startRocketApiStub(args.firstOrNull()?.toInt() ?: 4000)
    println("Rocket API stand-in at http://127.0.0.1:${server.address.port}/graphql")
}
