// Stand-in for the host's API: which page of a listing to give.
package com.atlassian.servicedesk.api.util.paging;

public interface PagedRequest {
    int getStart();

    int getLimit();
}
