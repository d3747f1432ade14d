/*
 * Adapts AsyncFilter to a FilterCallback. The callback's performFiltering runs on the worker
 * thread, and its publishResults runs on the main thread with the list unwrapped from values[0].
 * Only the latest filter call reaches it.
 */
package com.melmetec.tchat.contact.filter;

import com.melmetec.tchat.contact.match.ContactMatchItem;

import java.util.List;

/**
 * 联系人检索过滤器：匹配工作交给 FilterCallback（适配器），结果的 values[0] 为 List<ContactMatchItem>。
 */
public class ContactFilter extends AsyncFilter {

    public interface FilterCallback {
        AsyncFilter.FilterResultHolder performFiltering(String keyword);

        void publishResults(String keyword, Object token, List<ContactMatchItem> list);
    }

    private final FilterCallback callback;

    public ContactFilter(FilterCallback callback) {
        this.callback = callback;
    }

    @Override
    protected FilterResultHolder performFiltering(String constraint) {
        return callback.performFiltering(constraint);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(String constraint, Object token, FilterResultHolder results) {
        // A null holder, null values or an empty array reach the callback as a null list, so the
        // callback must handle null.
        List<ContactMatchItem> list = null;
        if (results != null && results.values != null && results.values.length > 0) {
            list = (List<ContactMatchItem>) results.values[0];
        }
        callback.publishResults(constraint, token, list);
    }
}
