package net.renretro.client.core.logger

import org.slf4j.LoggerFactory

/** Hands out the client's loggers, named or by class, from SLF4J. */
public object RocketLoggerFactory {
    public fun getInstance(name: String): RocketLogger = LoggerFactory.getLogger(name)

    public fun getInstance(clazz: Class<*>): RocketLogger = LoggerFactory.getLogger(clazz)
}
