/*
 * Adapts the Log interface to an SLF4J logger looked up by name. Each level check and each log
 * call forwards to the matching SLF4J method, passing the message as its toString text and any
 * Throwable unchanged. SLF4J has no fatal level, so fatal checks and fatal messages both go to the
 * error level.
 */
package com.mysql.cj.log;

import msp.com.libs.slf4j.Logger;
import msp.com.libs.slf4j.LoggerFactory;

/**
 * Wrapper for Simple Logging Facade for Java (SLF4J)
 *
 */
public class Slf4JLogger implements Log {

    /**
     * Set once in the constructor, from LoggerFactory, under the instance name, and used by every
     * method below.
     */
    private Logger log;

    /**
     * Creates a wrapper around the SLF4J logger with the given name.
     *
     * @param instanceName
     *            name of the wrapped SLF4J logger
     *
     */
    public Slf4JLogger(String instanceName) {
        this.log = LoggerFactory.getLogger(instanceName);
    }

    public boolean isDebugEnabled() {
        return this.log.isDebugEnabled();
    }

    public boolean isErrorEnabled() {
        return this.log.isErrorEnabled();
    }

    /**
     * Reports whether error logging is on, because fatal output is written at the error level.
     */
    public boolean isFatalEnabled() {
        return this.log.isErrorEnabled();
    }

    public boolean isInfoEnabled() {
        return this.log.isInfoEnabled();
    }

    public boolean isTraceEnabled() {
        return this.log.isTraceEnabled();
    }

    public boolean isWarnEnabled() {
        return this.log.isWarnEnabled();
    }

    /**
     * The message must not be null, since toString is called on it before SLF4J sees it.
     */
    public void logDebug(Object message) {
        this.log.debug(message.toString());
    }

    public void logDebug(Object message, Throwable exception) {
        this.log.debug(message.toString(), exception);
    }

    public void logError(Object message) {
        this.log.error(message.toString());
    }

    public void logError(Object message, Throwable exception) {
        this.log.error(message.toString(), exception);
    }

    /**
     * Fatal messages are logged as errors, so they appear with the error level in SLF4J output.
     */
    public void logFatal(Object message) {
        this.log.error(message.toString());
    }

    public void logFatal(Object message, Throwable exception) {
        this.log.error(message.toString(), exception);
    }

    public void logInfo(Object message) {
        this.log.info(message.toString());
    }

    public void logInfo(Object message, Throwable exception) {
        this.log.info(message.toString(), exception);
    }

    public void logTrace(Object message) {
        this.log.trace(message.toString());
    }

    public void logTrace(Object message, Throwable exception) {
        this.log.trace(message.toString(), exception);
    }

    public void logWarn(Object message) {
        this.log.warn(message.toString());
    }

    public void logWarn(Object message, Throwable exception) {
        this.log.warn(message.toString(), exception);
    }
}
