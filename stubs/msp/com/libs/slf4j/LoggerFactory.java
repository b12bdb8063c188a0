// The SLF4J that the plugin's jar carries relocated under msp.com.libs.slf4j: a thin pass-through to org.slf4j.
package msp.com.libs.slf4j;

public final class LoggerFactory {
    private LoggerFactory() {
    }

    public static Logger getLogger(String name) {
        return new Logger(org.slf4j.LoggerFactory.getLogger(name));
    }
}
