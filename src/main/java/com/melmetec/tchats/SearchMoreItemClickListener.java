/*
 * Routes a tap in the search-more result list to the right screen. The activity's title decides
 * which adapter's list the position indexes into. Each branch checks that the list is non-null and
 * the position is in range before reading, so a stale position does nothing. A conversation result
 * with several matches opens a nested search-more screen instead of the conversation.
 */
package com.melmetec.tchats;

import android.view.View;
import android.widget.AdapterView;

import com.melmetec.tchat.chat.SearchDataCache;
import com.melmetec.tchat.http.ss.bean.ContectMatchModel;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.message.bean.GroupInfor;
import com.melmetec.tchat.message.bean.SearchResultBean;

import java.util.ArrayList;
import java.util.List;

class SearchMoreItemClickListener implements AdapterView.OnItemClickListener
{
    final SearchMoreActivity activity;

    SearchMoreItemClickListener(SearchMoreActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // A switch on a String compares with equals; a null title would throw
        // NullPointerException.
        switch (activity.title)
        {
            // Group title: the position indexes the group adapter, and the chosen group is opened.
            case "群组":
                List<GroupInfor> groupInforList = activity.groupAdapter.getGroups();
                if (groupInforList != null && position < groupInforList.size())
                {
                    GroupInfor groupInfor = groupInforList.get(position);
                    activity.openGroup(groupInfor);
                }
                break;
            case "联系人":
                List<ContactBaseInfor> contactBaseInfors = activity.contactAdapter.getContacts();
                if (contactBaseInfors != null && position < contactBaseInfors.size())
                {
                    ContactBaseInfor baseInfor = contactBaseInfors.get(position);
                    activity.openContactDetail(baseInfor);
                }
                break;
            // Chat-record title: results come from the conversation adapter, and each result may
            // hold several child matches.
            case "聊天记录":
                ArrayList<SearchResultBean> searchResultBeanArrayList = activity.conversationAdapter.getResults();
                if (searchResultBeanArrayList != null && position < searchResultBeanArrayList.size())
                {
                    SearchResultBean searchResultBean = searchResultBeanArrayList.get(position);
                    // several matches in one conversation: show them in a nested list
                    if (searchResultBean.childrens.size() > 1)
                    {
                        // The children are stored in the shared SearchDataCache before the nested
                        // screen is opened.
                        SearchDataCache.getInstance().setRecentSearchResults(searchResultBean.generateChildrenBean());
                        activity.openSearchMore(searchResultBean);
                    }
                    else
                    {
                        activity.openConversation(searchResultBean);
                    }
                }
                break;
            case "认证用户":
                // Handled like the contact section, from the verified users' adapter.
                contactBaseInfors = activity.authContactAdapter.getContacts();
                if (contactBaseInfors != null && position < contactBaseInfors.size())
                {
                    ContactBaseInfor baseInfor = contactBaseInfors.get(position);
                    activity.openContactDetail(baseInfor);
                }
                break;
            case "手机通讯录":
                // Phone address-book matches use their own model type and open through
                // openPhoneContact.
                List<ContectMatchModel> contectMatchModelList = activity.phoneAdapter.getContacts();
                if (contectMatchModelList != null && position < contectMatchModelList.size())
                {
                    ContectMatchModel contectMatchModel = contectMatchModelList.get(position);
                    activity.openPhoneContact(contectMatchModel);
                }
                break;
            default:
                // For any other title, a tap acts only when the activity holds search results, and
                // then indexes the conversation adapter. Unlike the chat-record branch, a result
                // with several children still opens the conversation directly.
                if (activity.searchResults.size() > 0)
                {
                    // This reuses the variable declared in the chat-record case; switch cases
                    // share one scope, so it is assigned here rather than declared again.
                    searchResultBeanArrayList = activity.conversationAdapter.getResults();
                    if (searchResultBeanArrayList != null && position < searchResultBeanArrayList.size())
                    {
                        SearchResultBean searchResultBean = searchResultBeanArrayList.get(position);
                        activity.openConversation(searchResultBean);
                    }
                }
                break;
        }
    }
}
