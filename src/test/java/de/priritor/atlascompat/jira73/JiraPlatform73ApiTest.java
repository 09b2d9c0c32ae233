/*
 * Each test builds a fresh host with Example.fill, which replaces every registered component, and
 * then a platform API over that host. It then checks one job against the known contents: three
 * users, applications service-desk 3.3.0 and platform-core 7.3.0, and alice with key k-alice.
 */
package de.priritor.atlascompat.jira73;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.atlassian.application.api.ApplicationManager;
import com.atlassian.jira.license.LicenseCountService;
import com.atlassian.jira.user.util.UserManager;

import de.priritor.atlascompat.Example;
import de.priritor.atlascompat.api.exception.AtlasCompatApiException;

import java.util.Optional;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.InMemoryHost;

class JiraPlatform73ApiTest {
    private InMemoryHost host;
    private JiraPlatform73Api platform;

    @BeforeEach
    void setUp() throws AtlasCompatApiException {
        host = Example.fill();
        platform = new JiraPlatform73Api();
    }

    @Test
    void refusesToStartWithoutApplicationManagerOrUserManager() throws AtlasCompatApiException {
        // Only the registration of these hosts matters: each one replaces the components and
        // leaves one out. A missing UserManager or ApplicationManager is expected to fail
        // construction, while a missing LicenseCountService is not.
        new InMemoryHost(UserManager.class);
        assertThrows(AtlasCompatApiException.class, JiraPlatform73Api::new);
        new InMemoryHost(ApplicationManager.class);
        assertThrows(AtlasCompatApiException.class, JiraPlatform73Api::new);
        new InMemoryHost(LicenseCountService.class);
        new JiraPlatform73Api();
    }

    @Test
    void tellsWhetherAnApplicationIsInstalled() {
        assertTrue(platform.isApplicationInstalled("service-desk"));
        assertFalse(platform.isApplicationInstalled("unknown"));
    }

    @Test
    void givesTheApplicationVersion() {
        assertEquals(Optional.of("3.3.0"), platform.getApplicationVersion("service-desk"));
        assertEquals(Optional.empty(), platform.getApplicationVersion("unknown"));
    }

    @Test
    void givesTheUserKeyByName() throws AtlasCompatApiException {
        assertEquals(Optional.of("k-alice"), platform.getUserKeyByName("alice"));
        assertEquals(Optional.empty(), platform.getUserKeyByName("nobody"));
    }

    @Test
    void countsBillableUsersAnewOnlyAfterAFlush() {
        assertEquals(3, platform.getTotalBillableUsers());
        host.addUser("k-carol", "carol");
        // Still 3, since the host caches the count until flushBillableUsersCache is called.
        assertEquals(3, platform.getTotalBillableUsers());
        platform.flushBillableUsersCache();
        assertEquals(4, platform.getTotalBillableUsers());
    }

    @Test
    void givesTheHostsComponentOrNull() {
        // The host is registered under every interface it implements, so each of them gives back
        // this same object.
        assertSame(host, platform.getComponent(UserManager.class));
        // The API built in setUp is reused, so the test expects getComponent to read the registry
        // at call time, after this new host left LicenseCountService out.
        new InMemoryHost(LicenseCountService.class);
        assertNull(platform.getComponent(LicenseCountService.class));
    }
}
