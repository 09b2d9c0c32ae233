// Stand-in for the host's API: the organizations of customers.
package com.atlassian.servicedesk.api.organization;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Unit;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.pocketknife.api.commons.error.AnError;
import com.atlassian.servicedesk.api.util.paging.PagedResponse;

public interface OrganizationService {
    default CreateOrganizationParameters newCreateBuilder() {
        return new CreateOrganizationParameters();
    }

    default OrganizationsQuery newOrganizationsQueryBuilder() {
        return new OrganizationsQuery();
    }

    default UsersOrganizationUpdateParameters newUsersOrganizationUpdateParametersBuilder() {
        return new UsersOrganizationUpdateParameters();
    }

    default OrganizationServiceDeskUpdateParameters newOrganizationServiceDeskUpdateParametersBuilder() {
        return new OrganizationServiceDeskUpdateParameters();
    }

    Either<AnError, CustomerOrganization> createOrganization(ApplicationUser user, CreateOrganizationParameters parameters);

    Either<AnError, CustomerOrganization> getById(ApplicationUser user, int organizationId);

    Either<AnError, PagedResponse<CustomerOrganization>> getOrganizations(ApplicationUser user, OrganizationsQuery query);

    Either<AnError, Unit> addUsersToOrganization(ApplicationUser user, UsersOrganizationUpdateParameters parameters);

    Either<AnError, Unit> addOrganizationToServiceDesk(ApplicationUser user, OrganizationServiceDeskUpdateParameters parameters);
}
