/*
 * Sends one HeaderQuery for the client's own headers plus the customizer's X-Example and prints
 * the map. It then sends one AddMutation per remaining argument and prints each running total. An
 * ExecutionException is unwrapped so its cause is thrown, and shutdown runs in every case.
 */
package net.renretro.client.core

import java.util.concurrent.ExecutionException
import java.util.function.Function

import net.renretro.client.core.helper.PropertiesConsumerInfo

/** Runs the client against the Rocket API at args[0]: one header query, then one `add` a number. */
fun main(args: Array<String>) {
    val client = BaseClientImpl(
        args[0],
        Function { it.addHttpHeader("X-Example", "customized") },
        object : PropertiesConsumerInfo() {},
    )
    val names = listOf("User-Agent", "X-RCKT-Version", "X-RCKT-Hash", "X-RCKT-Consumer", "X-RCKT-Consumer-Version", "X-Example")
    try {
        println(client.query(HeaderQuery(names)).get().dataAssertNoErrors.headers)
        // A non-numeric argument makes toInt throw NumberFormatException, which the catch below
        // does not handle.
        for (value in args.drop(1)) {
            println(client.mutate(AddMutation(value.toInt())).get().dataAssertNoErrors.add)
        }
    } catch (e: ExecutionException) {
        throw e.cause!!
    } finally {
        client.shutdown()
    }
}
