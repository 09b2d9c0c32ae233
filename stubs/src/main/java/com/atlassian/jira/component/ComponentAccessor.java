// Stand-in for the host's API: the registry of the host's services.
package com.atlassian.jira.component;

import java.util.HashMap;
import java.util.Map;

public final class ComponentAccessor {
    public static final Map<Class<?>, Object> COMPONENTS = new HashMap<>();

    public static <T> T getOSGiComponentInstanceOfType(Class<T> type) {
        return type.cast(COMPONENTS.get(type));
    }
}
