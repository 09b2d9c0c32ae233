/*
 * fill builds one host with three users, two applications, issue 100 whose only customer is
 * k-alice, public comment 200, private comment 201, three projects and organizations Org 1 to Org
 * 25. main then builds both APIs on that host and prints each result. The APIs must be built after
 * fill, because constructing the host registers it as every component, and the getComponent check
 * expects the platform API to reach that same host. Later calls depend on earlier ones: carol is
 * counted only after the flush, and Partners takes id 26, so Newcomers becomes 27.
 */
package de.priritor.atlascompat;

import com.atlassian.jira.user.util.UserManager;

import de.priritor.atlascompat.api.exception.AtlasCompatApiException;
import de.priritor.atlascompat.jira73.JiraPlatform73Api;
import de.priritor.atlascompat.jira73.JiraServiceDesk33Api;

import standin.InMemoryHost;

/**
 * Fills the in-memory host stand-in, then calls every job of both APIs once as a plugin would and
 * prints what each gives. The tests start from the same host.
 */
public class Example {

    public static InMemoryHost fill() {
        InMemoryHost host = new InMemoryHost();
        host.addUser("k-admin", "admin");
        host.addUser("k-alice", "alice");
        host.addUser("k-bob", "bob");
        host.addApplication("platform-core", "7.3.0");
        host.addApplication("service-desk", "3.3.0");
        host.addIssue(100L, "k-alice");
        host.addComment(200L, true);
        host.addComment(201L, false);
        host.addProject("HELP", "service_desk", false, 1);
        host.addProject("OLD", "service_desk", true, 2);
        host.addProject("DEV", "software", false, null);
        for (int i = 1; i <= 25; i++) {
            // The host gives each new organization an id from its count, so these get ids 1 to 25
            // in order; its createOrganization does not read the user argument, so null passes.
            host.createOrganization(null, host.newCreateBuilder().name("Org " + i).build());
        }
        return host;
    }

    private static void show(String call, Object result) {
        System.out.println(call + " = " + result);
    }

    public static void main(String[] args) throws AtlasCompatApiException {
        InMemoryHost host = fill();
        JiraPlatform73Api platform = new JiraPlatform73Api();
        JiraServiceDesk33Api serviceDesk = new JiraServiceDesk33Api();

        show("isApplicationInstalled(service-desk)", platform.isApplicationInstalled("service-desk"));
        show("getApplicationVersion(platform-core)", platform.getApplicationVersion("platform-core"));
        show("getUserKeyByName(alice)", platform.getUserKeyByName("alice"));
        show("getTotalBillableUsers()", platform.getTotalBillableUsers());
        host.addUser("k-carol", "carol");
        // Still 3, because the first call cached the count; carol shows only after the flush
        // below, which prints 4.
        show("getTotalBillableUsers() after adding carol", platform.getTotalBillableUsers());
        platform.flushBillableUsersCache();
        show("getTotalBillableUsers() after the flush", platform.getTotalBillableUsers());
        show("getComponent(UserManager) is the host", platform.getComponent(UserManager.class) == host);

        show("isCustomer(k-alice, 100)", serviceDesk.isCustomer("k-alice", 100L));
        show("isPublicComment(k-alice, 200)", serviceDesk.isPublicComment("k-alice", 200L));
        show("isOrganizationApiSupported()", serviceDesk.isOrganizationApiSupported());
        int partners = serviceDesk.createOrganization("Partners", "k-admin");
        // Prints 26, on service desks [1]: HELP is the only unarchived project with a service
        // desk, since OLD is archived and DEV has none.
        show("createOrganization(Partners)", partners + ", on service desks " + host.organizationServiceDesks.get(partners));
        boolean assigned = serviceDesk.assignUserToOrganization("k-bob", "k-admin", "Org 25", false);
        show("assignUserToOrganization(k-bob, Org 25)", assigned + ", members " + host.organizationMembers.get(25));
        assigned = serviceDesk.assignUserToOrganization("k-carol", "k-admin", "Newcomers", true);
        show("assignUserToOrganization(k-carol, Newcomers, create)", assigned);
        show("getPortalIdsAndNames()", serviceDesk.getPortalIdsAndNames());
        try {
            serviceDesk.assignUserToOrganization("k-nobody", "k-admin", "Org 1", false);
        } catch (AtlasCompatApiException e) {
            show("assignUserToOrganization(k-nobody, Org 1) refused", e.getMessage());
        }
    }
}
