// Stand-in for the host's API: an installed application.
package com.atlassian.application.api;

public interface Application {
    String getVersion();
}
