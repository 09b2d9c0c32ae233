// Stand-in for the host's API: the installed applications.
package com.atlassian.application.api;

import com.atlassian.fugue.Option;

public interface ApplicationManager {
    Option<Application> getApplication(ApplicationKey key);
}
