// Stand-in for the host itself: its services, kept in memory and registered with ComponentAccessor.
package standin;

import com.atlassian.application.api.Application;
import com.atlassian.application.api.ApplicationKey;
import com.atlassian.application.api.ApplicationManager;
import com.atlassian.fugue.Either;
import com.atlassian.fugue.Option;
import com.atlassian.fugue.Unit;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.license.LicenseCountService;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.pocketknife.api.commons.error.AnError;
import com.atlassian.servicedesk.api.ServiceDesk;
import com.atlassian.servicedesk.api.ServiceDeskManager;
import com.atlassian.servicedesk.api.comment.ServiceDeskComment;
import com.atlassian.servicedesk.api.comment.ServiceDeskCommentService;
import com.atlassian.servicedesk.api.organization.CreateOrganizationParameters;
import com.atlassian.servicedesk.api.organization.CustomerOrganization;
import com.atlassian.servicedesk.api.organization.OrganizationService;
import com.atlassian.servicedesk.api.organization.OrganizationServiceDeskUpdateParameters;
import com.atlassian.servicedesk.api.organization.OrganizationsQuery;
import com.atlassian.servicedesk.api.organization.UsersOrganizationUpdateParameters;
import com.atlassian.servicedesk.api.permission.ServiceDeskPermissionService;
import com.atlassian.servicedesk.api.util.paging.PagedRequest;
import com.atlassian.servicedesk.api.util.paging.PagedResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InMemoryHost implements ApplicationManager, UserManager, LicenseCountService, IssueManager, ProjectManager,
        ServiceDeskManager, ServiceDeskCommentService, ServiceDeskPermissionService, OrganizationService {
    private final Map<String, ApplicationUser> users = new LinkedHashMap<>();
    private final Map<ApplicationKey, Application> applications = new HashMap<>();
    private final Map<Long, Issue> issues = new HashMap<>();
    private final Map<Issue, Set<String>> customers = new HashMap<>();
    private final Map<Long, Boolean> publicComments = new HashMap<>();
    private final List<Project> projects = new ArrayList<>();
    private final Map<String, Integer> serviceDeskIds = new HashMap<>();
    private final Map<Integer, CustomerOrganization> organizations = new LinkedHashMap<>();
    // The user keys and the service desk ids of each organization, by its id.
    public final Map<Integer, Set<String>> organizationMembers = new HashMap<>();
    public final Map<Integer, Set<Integer>> organizationServiceDesks = new HashMap<>();
    private Integer billableUsers;
    // Pages of organizations from this start on are refused; only a test sets it.
    public int refuseOrganizationsFrom = Integer.MAX_VALUE;

    // Registers this host as each of its services but those left out, in place of the host before it.
    public InMemoryHost(Class<?>... leftOut) {
        ComponentAccessor.COMPONENTS.clear();
        for (Class<?> service : InMemoryHost.class.getInterfaces()) {
            if (!Arrays.asList(leftOut).contains(service)) {
                ComponentAccessor.COMPONENTS.put(service, this);
            }
        }
    }

    public void addUser(String key, String name) {
        users.put(key, new ApplicationUser(key, name));
    }

    public void addApplication(String key, String version) {
        applications.put(ApplicationKey.valueOf(key), () -> version);
    }

    public void addIssue(long id, String... customerKeys) {
        Issue issue = new Issue() {
        };
        issues.put(id, issue);
        customers.put(issue, new HashSet<>(Arrays.asList(customerKeys)));
    }

    public void addComment(long id, boolean isPublic) {
        publicComments.put(id, isPublic);
    }

    // A project with a null serviceDeskId has no service desk.
    public void addProject(String key, String typeKey, boolean archived, Integer serviceDeskId) {
        projects.add(new Project(key, typeKey, archived));
        if (serviceDeskId != null) {
            serviceDeskIds.put(key, serviceDeskId);
        }
    }

    private static <T> Either<AnError, T> refuse(String message) {
        return Either.left(() -> message);
    }

    @Override
    public Option<Application> getApplication(ApplicationKey key) {
        return Option.option(applications.get(key));
    }

    @Override
    public ApplicationUser getUserByName(String userName) {
        for (ApplicationUser user : users.values()) {
            if (user.getName().equals(userName)) {
                return user;
            }
        }
        return null;
    }

    @Override
    public ApplicationUser getUserByKey(String userKey) {
        return users.get(userKey);
    }

    /**
     * Every added user counts as billable in this stub, unlike the host, which counts only active
     * users with application access.
     */
    @Override
    public int totalBillableUsers() {
        if (billableUsers == null) {
            billableUsers = users.size();
        }
        return billableUsers;
    }

    @Override
    public void flushBillableUsersCache() {
        billableUsers = null;
    }

    @Override
    public Issue getIssueObject(Long id) {
        return issues.get(id);
    }

    @Override
    public List<Project> getProjects() {
        return projects;
    }

    @Override
    public Either<AnError, ServiceDesk> getServiceDeskForProject(Project project) {
        Integer id = serviceDeskIds.get(project.getKey());
        return id == null ? refuse("Project " + project.getKey() + " has no service desk") : Either.right(() -> id);
    }

    @Override
    public Either<AnError, ServiceDeskComment> getServiceDeskCommentById(ApplicationUser user, Long commentId) {
        Boolean isPublic = publicComments.get(commentId);
        return isPublic == null ? refuse("No comment with id " + commentId) : Either.right(() -> isPublic);
    }

    @Override
    public Either<AnError, Boolean> isCustomer(ApplicationUser user, Issue issue) {
        Set<String> issueCustomers = customers.get(issue);
        return issueCustomers == null ? refuse("No such issue") : Either.right(issueCustomers.contains(user.getKey()));
    }

    /**
     * This stub ignores the user argument of this method and of the other organization and comment
     * methods, so no permission check is made. The host's services, by contrast, act for that user
     * and check what the user may do.
     */
    @Override
    public Either<AnError, CustomerOrganization> createOrganization(ApplicationUser user, CreateOrganizationParameters parameters) {
        String name = parameters.name;
        if (name == null || name.trim().isEmpty()) {
            return refuse("An organization needs a name");
        }
        CustomerOrganization organization = new CustomerOrganization(organizations.size() + 1, name);
        organizations.put(organization.getId(), organization);
        organizationMembers.put(organization.getId(), new HashSet<>());
        organizationServiceDesks.put(organization.getId(), new HashSet<>());
        return Either.right(organization);
    }

    @Override
    public Either<AnError, CustomerOrganization> getById(ApplicationUser user, int organizationId) {
        CustomerOrganization organization = organizations.get(organizationId);
        return organization == null ? refuse("No organization with id " + organizationId) : Either.right(organization);
    }

    @Override
    public Either<AnError, PagedResponse<CustomerOrganization>> getOrganizations(ApplicationUser user, OrganizationsQuery query) {
        List<CustomerOrganization> all = new ArrayList<>(organizations.values());
        PagedRequest request = query.pagedRequest;
        if (request.getStart() >= refuseOrganizationsFrom) {
            return refuse("Organizations are unavailable");
        }
        int start = Math.min(request.getStart(), all.size());
        int end = Math.min(start + request.getLimit(), all.size());
        return Either.right(new PagedResponse<>(all.subList(start, end), end < all.size()));
    }

    @Override
    public Either<AnError, Unit> addUsersToOrganization(ApplicationUser user, UsersOrganizationUpdateParameters parameters) {
        Set<String> members = organizationMembers.get(parameters.organization.getId());
        if (members == null) {
            return refuse("No organization with id " + parameters.organization.getId());
        }
        for (ApplicationUser member : parameters.users) {
            members.add(member.getKey());
        }
        return Either.right(Unit.VALUE);
    }

    @Override
    public Either<AnError, Unit> addOrganizationToServiceDesk(ApplicationUser user, OrganizationServiceDeskUpdateParameters parameters) {
        Set<Integer> serviceDesks = organizationServiceDesks.get(parameters.organization.getId());
        if (serviceDesks == null) {
            return refuse("No organization with id " + parameters.organization.getId());
        }
        serviceDesks.add(parameters.serviceDeskId);
        return Either.right(Unit.VALUE);
    }
}
