// Stand-in for the host's API: which organizations to list; it is its own builder, read by its fields.
package com.atlassian.servicedesk.api.organization;

import com.atlassian.servicedesk.api.util.paging.PagedRequest;

public final class OrganizationsQuery {
    public PagedRequest pagedRequest;

    public OrganizationsQuery pagedRequest(PagedRequest pagedRequest) {
        this.pagedRequest = pagedRequest;
        return this;
    }

    public OrganizationsQuery build() {
        return this;
    }
}
