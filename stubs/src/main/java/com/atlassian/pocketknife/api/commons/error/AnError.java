// Stand-in for the host's API: why the host refused a call.
package com.atlassian.pocketknife.api.commons.error;

public interface AnError {
    String getMessage();
}
