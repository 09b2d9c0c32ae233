// Stand-in for the host's API: which users to add to an organization; it is its own builder, read by its fields.
package com.atlassian.servicedesk.api.organization;

import com.atlassian.jira.user.ApplicationUser;

import java.util.Set;

public final class UsersOrganizationUpdateParameters {
    public CustomerOrganization organization;
    public Set<ApplicationUser> users;

    public UsersOrganizationUpdateParameters organization(CustomerOrganization organization) {
        this.organization = organization;
        return this;
    }

    public UsersOrganizationUpdateParameters users(Set<ApplicationUser> users) {
        this.users = users;
        return this;
    }

    public UsersOrganizationUpdateParameters build() {
        return this;
    }
}
