/*
 * Each test starts from Example.fill and builds a service desk API over that host. In fill, Org 1
 * to Org 25 have ids 1 to 25, k-alice is the only customer of issue 100, and HELP, with desk 1, is
 * the only unarchived project that has a service desk.
 */
package de.priritor.atlascompat.jira73;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.atlassian.servicedesk.api.organization.OrganizationService;

import de.priritor.atlascompat.Example;
import de.priritor.atlascompat.api.exception.AtlasCompatApiException;

import java.time.Duration;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.InMemoryHost;

class JiraServiceDesk33ApiTest {
    private InMemoryHost host;
    private JiraServiceDesk33Api serviceDesk;

    @BeforeEach
    void setUp() throws AtlasCompatApiException {
        host = Example.fill();
        serviceDesk = new JiraServiceDesk33Api();
    }

    @Test
    void refusesToStartWithoutOneOfItsComponents() {
        new InMemoryHost(OrganizationService.class);
        assertThrows(AtlasCompatApiException.class, JiraServiceDesk33Api::new);
    }

    @Test
    void tellsWhetherAUserIsACustomerOfTheIssue() {
        assertTrue(serviceDesk.isCustomer("k-alice", 100L));
        assertFalse(serviceDesk.isCustomer("k-bob", 100L));
        // An unknown user key and an unknown issue id are both expected to give false rather than
        // throw.
        assertFalse(serviceDesk.isCustomer("k-nobody", 100L));
        assertFalse(serviceDesk.isCustomer("k-alice", 999L));
    }

    @Test
    void tellsWhetherACommentIsPublic() {
        assertTrue(serviceDesk.isPublicComment("k-alice", 200L));
        assertFalse(serviceDesk.isPublicComment("k-alice", 201L));
        // The unknown comment 999 and the unknown user k-nobody likewise give false.
        assertFalse(serviceDesk.isPublicComment("k-alice", 999L));
        assertFalse(serviceDesk.isPublicComment("k-nobody", 200L));
    }

    @Test
    void supportsOrganizationsButListsNoPortals() {
        assertTrue(serviceDesk.isOrganizationApiSupported());
        assertEquals(Collections.emptyMap(), serviceDesk.getPortalIdsAndNames());
    }

    @Test
    void createsAnOrganizationOnEveryActiveServiceDeskOnly() throws AtlasCompatApiException {
        // Partners gets id 26, after the 25 organizations from fill. OLD is archived and DEV has
        // no desk, so only desk 1 is expected.
        int id = serviceDesk.createOrganization("Partners", "k-admin");
        assertEquals(Collections.singleton(1), host.organizationServiceDesks.get(id));
        assertThrows(AtlasCompatApiException.class, () -> serviceDesk.createOrganization("Other", "k-nobody"));
        // The host refuses a blank name with this text, and the test expects the text to be
        // carried into the exception message.
        AtlasCompatApiException refused = assertThrows(AtlasCompatApiException.class,
                () -> serviceDesk.createOrganization(" ", "k-admin"));
        assertTrue(refused.getMessage().contains("An organization needs a name"));
    }

    @Test
    void assignsAUserToAnOrganizationPastTheFirstPage() throws AtlasCompatApiException {
        assertTrue(serviceDesk.assignUserToOrganization("k-bob", "k-admin", "Org 25", false));
        assertEquals(Collections.singleton("k-bob"), host.organizationMembers.get(25));
    }

    @Test
    void stopsSearchingAtARefusedPage() {
        // Pages whose start is 20 or more are refused. The preemptive timeout fails the test if
        // the search keeps asking instead of throwing.
        host.refuseOrganizationsFrom = 20;
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertThrows(AtlasCompatApiException.class,
                () -> serviceDesk.assignUserToOrganization("k-bob", "k-admin", "Org 25", false)));
    }

    @Test
    void createsAnUnknownOrganizationOnlyWhenAsked() throws AtlasCompatApiException {
        // Without createIfUnknown an unknown name throws; with it, Newcomers is created as id 26
        // and k-bob becomes its only member.
        assertThrows(AtlasCompatApiException.class,
                () -> serviceDesk.assignUserToOrganization("k-bob", "k-admin", "Newcomers", false));
        assertTrue(serviceDesk.assignUserToOrganization("k-bob", "k-admin", "Newcomers", true));
        assertEquals(Collections.singleton("k-bob"), host.organizationMembers.get(26));
    }

    @Test
    void refusesToAssignForUnknownUsers() {
        // An unknown member key and an unknown admin key are each expected to throw, even for the
        // existing Org 1.
        assertThrows(AtlasCompatApiException.class,
                () -> serviceDesk.assignUserToOrganization("k-nobody", "k-admin", "Org 1", false));
        assertThrows(AtlasCompatApiException.class,
                () -> serviceDesk.assignUserToOrganization("k-bob", "k-nobody", "Org 1", false));
    }
}
