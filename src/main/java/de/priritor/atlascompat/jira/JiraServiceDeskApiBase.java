package de.priritor.atlascompat.jira;

import de.priritor.atlascompat.api.exception.AtlasCompatApiException;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/** Service desk API over the host's customers, public comments and customer organizations. */
public abstract class JiraServiceDeskApiBase {

    /** Throws AtlasCompatApiException when a component that the implementation needs is not available. */
    protected JiraServiceDeskApiBase(List<Class<?>> requiredComponents) throws AtlasCompatApiException {
        JiraPlatformApiBase.requireComponents(requiredComponents, this::getComponent, getLogger());
    }

    protected abstract Logger getLogger();

    public abstract <T> T getComponent(Class<T> clazz);

    public abstract boolean isCustomer(String userKey, Long issueId);

    public abstract boolean isPublicComment(String userKey, Long commentId);

    public abstract boolean isOrganizationApiSupported();

    public abstract boolean assignUserToOrganization(String userKey, String adminUserKey, String organizationName,
            boolean createIfUnknown) throws AtlasCompatApiException;

    public abstract int createOrganization(String organizationName, String adminUserKey) throws AtlasCompatApiException;

    public abstract Map<Integer, String> getPortalIdsAndNames();
}
