/*
 * Adapts Jira's application, user and license services to the plugin's common platform API. The
 * constructor fetches the application manager, user manager and license count service as OSGi
 * components and keeps them in final fields. Each public method then delegates to one of these
 * fields, turning Fugue Option results and null users into java.util.Optional.
 */
package de.priritor.atlascompat.jira73;

import com.atlassian.application.api.Application;
import com.atlassian.application.api.ApplicationKey;
import com.atlassian.application.api.ApplicationManager;
import com.atlassian.fugue.Option;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.license.LicenseCountService;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;

import de.priritor.atlascompat.api.exception.AtlasCompatApiException;
import de.priritor.atlascompat.jira.JiraPlatformApiBase;

import java.util.Arrays;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JiraPlatform73Api extends JiraPlatformApiBase {
    private static final Logger logger = LoggerFactory.getLogger(JiraPlatform73Api.class);
    private final ApplicationManager applicationManager;
    private final UserManager userManager;
    private final LicenseCountService licenseCountService;

    public JiraPlatform73Api() throws AtlasCompatApiException {
        // Passes the application and user manager classes to the base constructor before any field
        // is looked up.
        super(Arrays.asList(ApplicationManager.class, UserManager.class));
        applicationManager = getComponent(ApplicationManager.class);
        userManager = getComponent(UserManager.class);
        licenseCountService = getComponent(LicenseCountService.class);
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }

    @Override
    public <T> T getComponent(Class<T> clazz) {
        try {
            // Looks the service up in the OSGi container rather than the core component registry.
            return ComponentAccessor.getOSGiComponentInstanceOfType(clazz);
        } catch (NoClassDefFoundError e) {
            // NoClassDefFoundError arises when the requested class cannot be loaded in the running
            // Jira; it is logged and turned into null, so the field that receives it holds null
            // instead of the constructor failing.
            logger.error("Component {} not found", clazz.getName());
            return null;
        }
    }

    @Override
    public boolean isApplicationInstalled(String applicationKey) {
        // The key string is wrapped with ApplicationKey.valueOf, and the result is true when the
        // manager returns a defined Option for it.
        return applicationManager.getApplication(ApplicationKey.valueOf(applicationKey)).isDefined();
    }

    @Override
    public Optional<String> getApplicationVersion(String applicationKey) {
        Option<Application> application = applicationManager.getApplication(ApplicationKey.valueOf(applicationKey));
        // An unknown key gives an empty Fugue Option, which maps to an empty Optional rather than
        // a null version.
        if (application.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(application.get().getVersion());
    }

    @Override
    public Optional<String> getUserKeyByName(String userName) throws AtlasCompatApiException {
        try {
            ApplicationUser user = userManager.getUserByName(userName);
            // A name with no matching user gives an empty Optional, not an exception.
            if (user == null) {
                return Optional.empty();
            }
            return Optional.of(user.getKey());
        } catch (Exception e) {
            throw new AtlasCompatApiException("Exception while trying to get user key for name", e);
        }
    }

    @Override
    public int getTotalBillableUsers() {
        return licenseCountService.totalBillableUsers();
    }

    @Override
    public void flushBillableUsersCache() {
        licenseCountService.flushBillableUsersCache();
    }
}
