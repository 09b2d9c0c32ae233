package de.priritor.atlascompat.api.exception;

/**
 * Thrown when the host cannot do what a caller of this library asked for.
 */
public class AtlasCompatApiException extends Exception {
    public AtlasCompatApiException(String message) {
        super(message);
    }

    public AtlasCompatApiException(String message, Throwable cause) {
        super(message, cause);
    }

    public AtlasCompatApiException(Throwable cause) {
        super(cause);
    }
}
