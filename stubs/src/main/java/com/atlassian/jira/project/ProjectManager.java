// Stand-in for the host's API: the projects.
package com.atlassian.jira.project;

import java.util.List;

public interface ProjectManager {
    List<Project> getProjects();
}
