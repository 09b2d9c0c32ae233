// Stand-in for the host's API: the count of users that the host bills for.
package com.atlassian.jira.license;

public interface LicenseCountService {
    int totalBillableUsers();

    void flushBillableUsersCache();
}
