// Stand-in for the host's API: an organization of customers.
package com.atlassian.servicedesk.api.organization;

public final class CustomerOrganization {
    private final int id;
    private final String name;

    public CustomerOrganization(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
