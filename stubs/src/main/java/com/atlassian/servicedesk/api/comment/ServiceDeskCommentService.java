// Stand-in for the host's API: the comments.
package com.atlassian.servicedesk.api.comment;

import com.atlassian.fugue.Either;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.pocketknife.api.commons.error.AnError;

public interface ServiceDeskCommentService {
    Either<AnError, ServiceDeskComment> getServiceDeskCommentById(ApplicationUser user, Long commentId);
}
