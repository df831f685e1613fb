/*
 * Reads a consumer name and version from a classpath properties file while a subclass is being
 * constructed, and exposes them through ConsumerInfo. If loading fails for any reason, both values
 * stay "unknown" and the error is logged.
 */
package net.renretro.client.core.helper

import java.util.Properties

import net.renretro.client.core.ConsumerInfo
import net.renretro.client.core.logger.RocketLogger
import net.renretro.client.core.logger.RocketLoggerFactory

abstract class PropertiesConsumerInfo(private val propertiesPath: String) : ConsumerInfo {

    val log: RocketLogger = RocketLoggerFactory.getInstance(this::class.java)

    constructor() : this("/rocket-consumer.properties")

    final override var version: String = "unknown"

    final override var name: String = "unknown"

    /**
     * Kotlin runs initialisers in declaration order, so log, version and name are already set when
     * this runs. Placed earlier, it would hit a null log, or have its loaded values overwritten.
     */
    init {
        /* Read our properties storing the consumer version & name */
        try {
            val props = Properties()
            this::class.java.getResourceAsStream(propertiesPath).use { props.load(it) }

            // Each missing key falls back to "unknown" on its own.
            version = props.getProperty("version", "unknown")
            name = props.getProperty("name", "unknown")
        } catch (e: Exception) {
            /* No worries - missing properties are an allowable case (mostly for development) */
            log.error("Failed to load properties from {}. Is this a development version?", propertiesPath, e)
        }
    }
}
