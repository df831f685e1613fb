/*
 * Each test builds its own BaseClientImpl against the local GraphQL server at url and checks one
 * behavior through the answers. HeaderQuery shows which request headers the server saw, and
 * AddMutation shows the server's running total. Futures are awaited with get(), and the server is
 * stopped after each test.
 */
package net.renretro.client.core

import com.apollographql.apollo3.exception.ApolloNetworkException
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

import java.util.concurrent.ExecutionException
import java.util.function.Function

import net.renretro.client.core.config.BuildTimeConfig
import net.renretro.client.core.helper.PropertiesConsumerInfo
import stubs.startRocketApiStub

/** Each job of [BaseClientImpl], run against the Rocket API stand-in on a free port. */
class BaseClientImplTest {
    /**
     * Port 0 lets the OS pick a free port. JUnit Jupiter makes a new test instance per method by
     * default, so each test gets its own server and a total that starts at zero.
     */
    private val server = startRocketApiStub(0)
    private val url = "http://127.0.0.1:${server.address.port}/graphql"

    @AfterEach
    fun stop() = server.stop(0)

    /**
     * Returns the header values in the order of names, because HeaderQuery builds its map from
     * names in that order; dataAssertNoErrors throws if the response carried errors.
     */
    private fun BaseClient.headers(vararg names: String) =
        query(HeaderQuery(names.toList())).get().dataAssertNoErrors.headers.values.toList()

    @Test
    fun `query returns the data the server computed`() {
        assertEquals(listOf("127.0.0.1:${server.address.port}"), BaseClientImpl(url).headers("Host"))
    }

    @Test
    fun `mutate returns the running totals`() {
        val client = BaseClientImpl(url)
        assertEquals(5, client.mutate(AddMutation(5)).get().dataAssertNoErrors.add)
        // The server keeps the total across requests, so 5 and then 7 gives 12.
        assertEquals(12, client.mutate(AddMutation(7)).get().dataAssertNoErrors.add)
    }

    @Test
    fun `every request names the client's version and hash`() {
        val version = BuildTimeConfig.CLIENT_VERSION
        val hash = BuildTimeConfig.GIT_HASH
        assertEquals(
            listOf("Rocket Platform Client/$version ($hash)", version, hash),
            BaseClientImpl(url).headers("User-Agent", "X-RCKT-Version", "X-RCKT-Hash"),
        )
        // This also requires the project.version system property to be set and to equal the
        // build-time version.
        assertEquals(System.getProperty("project.version"), version)
    }

    @Test
    fun `consumer headers follow the consumer info, and are absent without one`() {
        val consumer = object : ConsumerInfo {
            override var name = "app"
            override val version = "2.1"
        }
        val client = BaseClientImpl(url, null, consumer)
        assertEquals(listOf("app", "2.1"), client.headers("X-RCKT-Consumer", "X-RCKT-Consumer-Version"))
        // The next request must carry the new name, so the client has to read the consumer info
        // each time it sends, not only at construction.
        consumer.name = "renamed"
        assertEquals(listOf("renamed"), client.headers("X-RCKT-Consumer"))
        // With no consumer info the header is not sent, and the server answers null for it.
        assertNull(BaseClientImpl(url).headers("X-RCKT-Consumer").single())
    }

    @Test
    fun `consumer info loads from a properties file, else stays unknown`() {
        val loaded = object : PropertiesConsumerInfo("/rocket-consumer.properties") {}
        assertEquals(listOf("Rocket Example", "0.1.0"), listOf(loaded.name, loaded.version))
        val missing = object : PropertiesConsumerInfo("/missing.properties") {}
        assertEquals(listOf("unknown", "unknown"), listOf(missing.name, missing.version))
    }

    @Test
    fun `the builder customizer's header arrives`() {
        val client = BaseClientImpl(url, Function { it.addHttpHeader("X-Test", "custom") }, null)
        assertEquals(listOf("custom"), client.headers("X-Test"))
    }

    @Test
    fun `a transport failure completes the future with the network exception`() {
        // Stopping the server first makes the connection fail; get() then throws
        // ExecutionException, whose cause is the network exception.
        server.stop(0)
        val failure = assertThrows<ExecutionException> { BaseClientImpl(url).query(HeaderQuery(listOf())).get() }
        assertInstanceOf(ApolloNetworkException::class.java, failure.cause)
    }
}
