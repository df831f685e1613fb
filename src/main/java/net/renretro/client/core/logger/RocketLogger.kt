package net.renretro.client.core.logger

import org.slf4j.Logger

/** The client's logger: SLF4J's, so `{}` placeholders and a trailing exception work as there. */
public typealias RocketLogger = Logger
