/*
 * Loads the version and git hash once, when the companion object is first initialized. If the
 * classpath resource is missing or fails to load, both keep their initial values. Each key that is
 * absent from a resource that does load becomes "unknown".
 */
package net.renretro.client.core.config

import java.io.IOException
import java.util.Properties

import net.renretro.client.core.logger.RocketLoggerFactory

/** Build-time values loaded from the bundled rocket.properties resource. */
public class BuildTimeConfig {
    public companion object {
        private val log = RocketLoggerFactory.getInstance("RocketProperties")
        public var CLIENT_VERSION: String = ""
        public var GIT_HASH: String = ""

        init {
            val props = Properties()
            try {
                val resourceAsStream = BuildTimeConfig::class.java.getResourceAsStream("/rocket.properties")
                if (resourceAsStream != null) {
                    // use closes the stream even if load throws.
                    resourceAsStream.use { props.load(it) }
                    GIT_HASH = props.getProperty("hash", "unknown")
                    CLIENT_VERSION = props.getProperty("version", "unknown")
                    log.debug("RocketProperties: hash={}, version={}", GIT_HASH, CLIENT_VERSION)
                } else {
                    log.warn("Could not find rocket.properties")
                }
            } catch (e: IOException) {
                // Only logs, so a failed load leaves both fields at their initial values.
                log.error("Failed to load rocket.properties: {}", e.message)
            }
        }
    }
}
