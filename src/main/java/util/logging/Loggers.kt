/*
 * Wraps LoggerFactory.getLogger so callers pass a name and receive its slf4j Logger.
 */
package util.logging

import org.slf4j.Logger
import org.slf4j.LoggerFactory

fun getLogger(name: String): Logger = LoggerFactory.getLogger(name)
