// Stand-in for the host's API: who may act on an issue.
package com.atlassian.servicedesk.api.permission;

import com.atlassian.fugue.Either;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.pocketknife.api.commons.error.AnError;

public interface ServiceDeskPermissionService {
    Either<AnError, Boolean> isCustomer(ApplicationUser user, Issue issue);
}
