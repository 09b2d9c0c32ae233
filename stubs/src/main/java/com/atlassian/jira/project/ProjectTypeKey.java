// Stand-in for the host's API: the type of a project, such as service_desk.
package com.atlassian.jira.project;

public interface ProjectTypeKey {
    String getKey();
}
