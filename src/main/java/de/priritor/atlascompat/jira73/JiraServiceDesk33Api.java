/*
 * Answers Service Desk questions and manages customer organizations through Jira managers and
 * Service Desk services fetched in the constructor. Service Desk calls return a Fugue Either whose
 * Left holds an AnError. The customer and comment checks read a Left as false, while the
 * organization methods turn it into AtlasCompatApiException. assignUserToOrganization searches
 * organizations page by page by exact name. If the name is unknown it can create the organization
 * through createOrganization, which also attaches it to each non-archived service desk project,
 * then reads it back by id before adding the user.
 */
package de.priritor.atlascompat.jira73;

import com.atlassian.fugue.Either;
import com.atlassian.fugue.Unit;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.pocketknife.api.commons.error.AnError;
import com.atlassian.servicedesk.api.ServiceDesk;
import com.atlassian.servicedesk.api.ServiceDeskManager;
import com.atlassian.servicedesk.api.comment.ServiceDeskComment;
import com.atlassian.servicedesk.api.comment.ServiceDeskCommentService;
import com.atlassian.servicedesk.api.organization.CustomerOrganization;
import com.atlassian.servicedesk.api.organization.OrganizationService;
import com.atlassian.servicedesk.api.organization.OrganizationServiceDeskUpdateParameters;
import com.atlassian.servicedesk.api.organization.OrganizationsQuery;
import com.atlassian.servicedesk.api.organization.UsersOrganizationUpdateParameters;
import com.atlassian.servicedesk.api.permission.ServiceDeskPermissionService;
import com.atlassian.servicedesk.api.util.paging.PagedRequest;
import com.atlassian.servicedesk.api.util.paging.PagedResponse;

import de.priritor.atlascompat.api.exception.AtlasCompatApiException;
import de.priritor.atlascompat.jira.JiraServiceDeskApiBase;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JiraServiceDesk33Api extends JiraServiceDeskApiBase {
    private static final Logger logger = LoggerFactory.getLogger(JiraServiceDesk33Api.class);
    private final UserManager userManager;
    private final IssueManager issueManager;
    private final ServiceDeskCommentService serviceDeskCommentService;
    private final ServiceDeskPermissionService serviceDeskPermissionService;
    private final ServiceDeskManager serviceDeskManager;
    private final OrganizationService organizationService;
    private final ProjectManager projectManager;

    public JiraServiceDesk33Api() throws AtlasCompatApiException {
        super(Arrays.asList(UserManager.class,
                IssueManager.class,
                ServiceDeskPermissionService.class,
                ServiceDeskCommentService.class,
                ServiceDeskManager.class,
                OrganizationService.class,
                ProjectManager.class));

        userManager = getComponent(UserManager.class);
        issueManager = getComponent(IssueManager.class);
        serviceDeskCommentService = getComponent(ServiceDeskCommentService.class);
        serviceDeskPermissionService = getComponent(ServiceDeskPermissionService.class);
        serviceDeskManager = getComponent(ServiceDeskManager.class);
        organizationService = getComponent(OrganizationService.class);
        projectManager = getComponent(ProjectManager.class);
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }

    @Override
    public <T> T getComponent(Class<T> clazz) {
        try {
            return ComponentAccessor.getOSGiComponentInstanceOfType(clazz);
        } catch (NoClassDefFoundError e) {
            logger.error("Component {} not found", clazz.getName());
            return null;
        }
    }

    @Override
    public boolean isCustomer(String userKey, Long issueId) {
        // A key with no user logs an error and answers false without looking up the issue.
        ApplicationUser user = userManager.getUserByKey(userKey);
        if (user == null) {
            logger.error("Got a null user for a supposedly existing user with userKey {}", userKey);
            return false;
        }
        Issue issue = issueManager.getIssueObject(issueId);
        // Stays false unless the permission service returns Right, so an AnError result counts as
        // "not a customer".
        boolean isCustomer = false;
        Either<AnError, Boolean> userIsCustomer = serviceDeskPermissionService.isCustomer(user, issue);
        if (userIsCustomer.isRight()) {
            isCustomer = userIsCustomer.right().get();
        }
        logger.debug("User '{}' is customer = {}", user.getUsername(), isCustomer);
        return isCustomer;
    }

    @Override
    public boolean isPublicComment(String userKey, Long commentId) {
        ApplicationUser user = userManager.getUserByKey(userKey);
        if (user == null) {
            logger.error("Got a null user for a supposedly existing user with userKey {}", userKey);
            return false;
        }

        boolean isJsdPublic = false;
        // The comment is fetched on behalf of the given user, and any Left result leaves the
        // answer false.
        Either<AnError, ServiceDeskComment> serviceDeskCommentFromJiraComment = serviceDeskCommentService.getServiceDeskCommentById(user,
                commentId);
        if (serviceDeskCommentFromJiraComment.isRight()) {
            isJsdPublic = serviceDeskCommentFromJiraComment.right().get().isPublic();
        }

        return isJsdPublic;
    }

    @Override
    public boolean isOrganizationApiSupported() {
        // Organization calls are always available in this implementation.
        return true;
    }

    @Override
    public boolean assignUserToOrganization(@Nonnull String userKey, @Nonnull String adminUserKey, @Nonnull String organizationName, boolean
            createIfUnknown) throws AtlasCompatApiException {
        ApplicationUser applicationUser = userManager.getUserByKey(userKey);
        ApplicationUser adminUser = userManager.getUserByKey(adminUserKey);
        // Both users are resolved before either is checked, and the missing target user is
        // reported first when both are absent.
        if (applicationUser == null) {
            throw new AtlasCompatApiException("Could not find applicationUser with key " + userKey);
        }
        if (adminUser == null) {
            throw new AtlasCompatApiException("Could not find adminUser with key " + adminUserKey);
        }
        // The lookup runs as the admin user and needs an exact, case-sensitive name match.
        CustomerOrganization customerOrganization = findOrganizationByName(organizationName, adminUser);
        if (customerOrganization == null) {
            if (createIfUnknown) {
                // createOrganization resolves the admin again and attaches the new organization to
                // the service desks before returning its id. The organization is then read back by
                // that id so the update parameters receive a full CustomerOrganization.
                int customerOrganizationCreatedId = createOrganization(organizationName, adminUserKey);
                Either<AnError, CustomerOrganization> anErrorCustomerOrganizationEither = organizationService.getById(adminUser, customerOrganizationCreatedId);
                if (anErrorCustomerOrganizationEither.isRight()) {
                    customerOrganization = anErrorCustomerOrganizationEither.right().get();
                }
                if (anErrorCustomerOrganizationEither.isLeft()) {
                    throw new AtlasCompatApiException("Could not retrieve newly created organization " + organizationName + " with Id " +
                            customerOrganizationCreatedId);
                }
            }
            // Reached when the name was not found and createIfUnknown is false.
            if (customerOrganization == null) {
                throw new AtlasCompatApiException("Could not find organization " + organizationName + ", createIfUnknown = " + createIfUnknown);
            }
        }
        // Only the one target user is added in this update.
        UsersOrganizationUpdateParameters updateParameters = organizationService.newUsersOrganizationUpdateParametersBuilder()
                .organization(customerOrganization)
                .users(Collections.singleton(applicationUser))
                .build();
        Either<AnError, Unit> anErrorUnitEither = organizationService.addUsersToOrganization(adminUser, updateParameters);
        if (anErrorUnitEither.isLeft()) {
            throw new AtlasCompatApiException("Assigning " + applicationUser.getName() + " to " + organizationName + " failed: " + anErrorUnitEither.left().map(AnError::getMessage));
        }
        // An Either is either Left or Right, so once the Left case has thrown, this branch returns
        // true.
        if (anErrorUnitEither.isRight()) {
            return true;
        }

        return false;
    }

    @Nullable
    private CustomerOrganization findOrganizationByName(@Nonnull String organizationName, @Nonnull ApplicationUser adminUser) {
        // A fresh request is built for each search, so paging always begins at offset 0.
        PagedRequestImpl pagedRequest = new PagedRequestImpl();
        PagedResponse<CustomerOrganization> pagedResponse = null;
        CustomerOrganization organization = null;
        do {
            // The first call leaves start at 0 and each later call moves it up by 20. For example,
            // the third query asks for items 40 to 59.
            pagedRequest.nextPage();
            OrganizationsQuery query = organizationService.newOrganizationsQueryBuilder()
                    .pagedRequest(pagedRequest)
                    .build();
            Either<AnError, PagedResponse<CustomerOrganization>> either = organizationService.getOrganizations(adminUser, query);
            // A Left page ends the search with null.
            if (either.isRight()) {
                pagedResponse = either.right().get();
                organization = findByName(organizationName, pagedResponse);
            } else {
                break;
            }
        } while (organization == null && pagedResponse != null && pagedResponse.hasNextPage());

        return organization;
    }

    @Nullable
    private CustomerOrganization findByName(@Nonnull String organizationName, @Nonnull PagedResponse<CustomerOrganization> pagedResponse) {
        // Returns the first organization on the page whose name equals the given one. With
        // duplicate names, the one on the earliest page wins.
        for (CustomerOrganization organization : pagedResponse) {
            if (organization.getName().equals(organizationName)) {
                return organization;
            }
        }
        return null;

    }

    @Override
    public int createOrganization(@Nonnull String organizationName, @Nonnull String adminUserKey) throws AtlasCompatApiException {
        ApplicationUser adminUser = userManager.getUserByKey(adminUserKey);
        if (adminUser == null) {
            throw new AtlasCompatApiException("createOrganization: Could not fetch admin user with key " + adminUserKey);
        }

        // Only the name is set on the creation request.
        Either<AnError, CustomerOrganization> anErrorCustomerOrganizationEither = organizationService.createOrganization(adminUser,
                organizationService.newCreateBuilder().name(organizationName).build());
        if (anErrorCustomerOrganizationEither.isLeft()) {
            throw new AtlasCompatApiException("Creating Organization " + organizationName + " failed: " + anErrorCustomerOrganizationEither.left().map(AnError::getMessage));
        }
        if (anErrorCustomerOrganizationEither.isRight()) {
            try {
                // Attachment to the service desks runs before the id is returned. If it fails, an
                // exception is thrown even though the organization has already been created.
                addOrganizationToAllServicedesks(adminUser,anErrorCustomerOrganizationEither.right().get(),organizationService);
            } catch (AtlasCompatApiException e) {
                // Wraps the attachment failure once more, so the original becomes the cause.
                throw new AtlasCompatApiException(e);
            }

            CustomerOrganization customerOrganization = anErrorCustomerOrganizationEither.right().get();
            return customerOrganization.getId();
        }

        return -1;
    }

    private void addOrganizationToAllServicedesks(@Nonnull ApplicationUser adminUser, @Nonnull CustomerOrganization customerOrganization, @Nonnull OrganizationService organizationService) throws AtlasCompatApiException {
        List<Project> projects = projectManager.getProjects();
        for (Project project : projects) {
            try {

                // Skips every project whose type key is not "service_desk", and also service desk
                // projects that report themselves as archived.
                if (!(project.getProjectTypeKey().getKey().equals("service_desk") && !isArchivedProject(project))) {
                    continue;
                }

                // Calling get on the Right projection throws when the lookup returns Left; the
                // catch below wraps that as well.
                Integer serviceDeskId = serviceDeskManager.getServiceDeskForProject(project).right().get().getId();
                logger.info("Found Jira ServiceDesk {} with ServiceDeskId {}, now adding new organization to it.", project.getKey(),
                        serviceDeskId);
                OrganizationServiceDeskUpdateParameters organizationServiceDeskUpdateParameters = organizationService.newOrganizationServiceDeskUpdateParametersBuilder()
                        .organization(customerOrganization)
                        .serviceDeskId(serviceDeskId)
                        .build();
                // The first desk that rejects the organization stops the loop. Desks handled
                // earlier keep the organization.
                if (organizationService.addOrganizationToServiceDesk(adminUser,
                        organizationServiceDeskUpdateParameters).isLeft()) {
                    throw new AtlasCompatApiException("Adding the organization to ServiceDesk " + serviceDeskId + " failed");
                }
            } catch (Exception e) {
                // Every failure in one project, including the exception thrown just above,
                // surfaces as this exception with the original as its cause.
                throw new AtlasCompatApiException("Exception in addOrganizationToAllServicedesks(...)", e);
            }
        }
    }

    /**
     * Reads the archived flag through reflection, so the code also runs where Project has no
     * isArchived method. A missing method, a failed invocation or a non-Boolean result all count
     * as not archived.
     */
    private boolean isArchivedProject(@Nonnull Project project) {
        Method methodToInvoke;
        try {
            methodToInvoke = Project.class.getDeclaredMethod("isArchived");
        } catch (NoSuchMethodException e) {
            return false;
        }
        // Allows the call even when the method is not accessible through reflection by default.
        methodToInvoke.setAccessible(true);
        Object returnValue;
        try {
            returnValue = methodToInvoke.invoke(project);
        } catch (IllegalAccessException | InvocationTargetException e) {
            return false;
        }
        if (returnValue instanceof Boolean) {
            return (Boolean) returnValue;
        }

        return false;
    }

    @Override
    public Map<Integer, String> getPortalIdsAndNames() {
        // Logs a warning on each call and returns an empty map.
        logger.warn("getPortalIdsAndNames() is not implemented here, returning empty map.");
        return Collections.emptyMap();
    }

    /**
     * Supplies paging offsets to the organization query, with a fixed page size of 20. The offset
     * changes only through nextPage, and one instance serves a single search.
     */
    private class PagedRequestImpl implements PagedRequest {
        private int start = 0;
        private final static int LIMIT = 20;
        /**
         * Makes the first nextPage call leave start at 0, so the first query fetches the first
         * page.
         */
        private boolean nextPageCalled = false;

        void nextPage() {
            if (!nextPageCalled) {
                nextPageCalled = true; // first page to be called -> start = 0
            } else {
                start += LIMIT;
            }
        }

        @Override
        public int getStart() {
            return start;
        }

        @Override
        public int getLimit() {
            return LIMIT;
        }
    }
}
