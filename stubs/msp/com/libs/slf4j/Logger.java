// The SLF4J that the plugin's jar carries relocated under msp.com.libs.slf4j: a thin pass-through to org.slf4j.
package msp.com.libs.slf4j;

/**
 * Unlike SLF4J's Logger, an interface with many more overloads such as debug(String, Object...),
 * this stub is a final class with only these methods.
 */
public final class Logger {
    private final org.slf4j.Logger logger;

    Logger(org.slf4j.Logger logger) {
        this.logger = logger;
    }

    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    public boolean isErrorEnabled() {
        return logger.isErrorEnabled();
    }

    public boolean isInfoEnabled() {
        return logger.isInfoEnabled();
    }

    public boolean isTraceEnabled() {
        return logger.isTraceEnabled();
    }

    public boolean isWarnEnabled() {
        return logger.isWarnEnabled();
    }

    public void debug(String message) {
        logger.debug(message);
    }

    public void debug(String message, Throwable exception) {
        logger.debug(message, exception);
    }

    public void error(String message) {
        logger.error(message);
    }

    public void error(String message, Throwable exception) {
        logger.error(message, exception);
    }

    public void info(String message) {
        logger.info(message);
    }

    public void info(String message, Throwable exception) {
        logger.info(message, exception);
    }

    public void trace(String message) {
        logger.trace(message);
    }

    public void trace(String message, Throwable exception) {
        logger.trace(message, exception);
    }

    public void warn(String message) {
        logger.warn(message);
    }

    public void warn(String message, Throwable exception) {
        logger.warn(message, exception);
    }
}
