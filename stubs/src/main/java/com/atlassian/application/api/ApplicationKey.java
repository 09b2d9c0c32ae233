// Stand-in for the host's API: the key of an application.
package com.atlassian.application.api;

public final class ApplicationKey {
    private final String key;

    private ApplicationKey(String key) {
        this.key = key;
    }

    /**
     * Accepts any key; the host's rejects invalid ones.
     */
    public static ApplicationKey valueOf(String key) {
        return new ApplicationKey(key);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ApplicationKey && ((ApplicationKey) other).key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
