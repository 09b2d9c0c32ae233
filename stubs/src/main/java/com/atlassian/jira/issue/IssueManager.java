// Stand-in for the host's API: the issues.
package com.atlassian.jira.issue;

public interface IssueManager {
    Issue getIssueObject(Long id);
}
