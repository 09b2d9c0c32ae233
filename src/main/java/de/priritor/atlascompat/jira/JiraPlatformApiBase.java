package de.priritor.atlascompat.jira;

import de.priritor.atlascompat.api.exception.AtlasCompatApiException;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import org.slf4j.Logger;

/** Platform API over the host's applications, users and billable users. */
public abstract class JiraPlatformApiBase {

    /** Throws AtlasCompatApiException when a component that the implementation needs is not available. */
    protected JiraPlatformApiBase(List<Class<?>> requiredComponents) throws AtlasCompatApiException {
        requireComponents(requiredComponents, this::getComponent, getLogger());
    }

    /** Shared with JiraServiceDeskApiBase: logs and throws for the first component that lookup cannot find. */
    static void requireComponents(List<Class<?>> requiredComponents, Function<Class<?>, Object> lookup, Logger logger)
            throws AtlasCompatApiException {
        for (Class<?> component : requiredComponents) {
            if (lookup.apply(component) == null) {
                logger.error("Required component {} is not available", component.getName());
                throw new AtlasCompatApiException("Required component " + component.getName() + " is not available");
            }
        }
    }

    protected abstract Logger getLogger();

    public abstract <T> T getComponent(Class<T> clazz);

    public abstract boolean isApplicationInstalled(String applicationKey);

    public abstract Optional<String> getApplicationVersion(String applicationKey);

    public abstract Optional<String> getUserKeyByName(String userName) throws AtlasCompatApiException;

    public abstract int getTotalBillableUsers();

    public abstract void flushBillableUsersCache();
}
