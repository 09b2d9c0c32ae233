// Stand-in for the host's API: what to create an organization with; it is its own builder, read by its fields.
package com.atlassian.servicedesk.api.organization;

public final class CreateOrganizationParameters {
    public String name;

    public CreateOrganizationParameters name(String name) {
        this.name = name;
        return this;
    }

    public CreateOrganizationParameters build() {
        return this;
    }
}
