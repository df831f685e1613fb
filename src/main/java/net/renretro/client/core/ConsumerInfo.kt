/*
 * Supplies a consumer name and version to the consumer-info interceptor.
 */
package net.renretro.client.core

public interface ConsumerInfo {
    val name: String
    val version: String
}
