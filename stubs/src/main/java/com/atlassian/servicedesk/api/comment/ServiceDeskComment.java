// Stand-in for the host's API: a comment as a customer sees it.
package com.atlassian.servicedesk.api.comment;

public interface ServiceDeskComment {
    boolean isPublic();
}
