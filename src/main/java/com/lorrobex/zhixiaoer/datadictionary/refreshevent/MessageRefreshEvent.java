/*
 * An event that pairs an int refresh type with one community list item. What each type value means
 * is left to the code that reads the event.
 */
package com.lorrobex.zhixiaoer.datadictionary.refreshevent;

import com.lorrobex.zhixiaoer.httpresponse.publishbook.CommunityMessageListResponse;

public class MessageRefreshEvent {

    public int mRefreshType;
    public CommunityMessageListResponse.CommunityItemInfo mItem;

    public MessageRefreshEvent(int _type, CommunityMessageListResponse.CommunityItemInfo _data) {
        this.mRefreshType = _type;
        this.mItem = _data;
    }
}
