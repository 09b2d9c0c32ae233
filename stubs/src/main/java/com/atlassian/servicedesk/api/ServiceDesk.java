// Stand-in for the host's API: the service desk of a project.
package com.atlassian.servicedesk.api;

public interface ServiceDesk {
    int getId();
}
