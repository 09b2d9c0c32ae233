// Stand-in for the host's API: an issue.
package com.atlassian.jira.issue;

public interface Issue {
}
