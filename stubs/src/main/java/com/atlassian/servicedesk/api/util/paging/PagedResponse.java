// Stand-in for the host's API: one page of a listing.
package com.atlassian.servicedesk.api.util.paging;

import java.util.Iterator;
import java.util.List;

public final class PagedResponse<T> implements Iterable<T> {
    private final List<T> page;
    private final boolean nextPage;

    public PagedResponse(List<T> page, boolean nextPage) {
        this.page = page;
        this.nextPage = nextPage;
    }

    @Override
    public Iterator<T> iterator() {
        return page.iterator();
    }

    public boolean hasNextPage() {
        return nextPage;
    }
}
