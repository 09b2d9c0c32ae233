// Stand-in for the host's API: which service desk to add an organization to; it is its own builder, read by its fields.
package com.atlassian.servicedesk.api.organization;

public final class OrganizationServiceDeskUpdateParameters {
    public CustomerOrganization organization;
    public int serviceDeskId;

    public OrganizationServiceDeskUpdateParameters organization(CustomerOrganization organization) {
        this.organization = organization;
        return this;
    }

    public OrganizationServiceDeskUpdateParameters serviceDeskId(int serviceDeskId) {
        this.serviceDeskId = serviceDeskId;
        return this;
    }

    public OrganizationServiceDeskUpdateParameters build() {
        return this;
    }
}
