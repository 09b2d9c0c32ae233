// Stand-in for the host's API: a project.
package com.atlassian.jira.project;

public final class Project {
    private final String key;
    private final String typeKey;
    private final boolean archived;

    public Project(String key, String typeKey, boolean archived) {
        this.key = key;
        this.typeKey = typeKey;
        this.archived = archived;
    }

    public String getKey() {
        return key;
    }

    public ProjectTypeKey getProjectTypeKey() {
        return () -> typeKey;
    }

    public boolean isArchived() {
        return archived;
    }
}
