/*
 * One community comment: the commenter's details, the time and text, a like flag held as an int,
 * and the replied-to user's id and name.
 */
package com.lorrobex.zhixiaoer.datadictionary;

public class CommunityCommentItemInfo {
    public String mCommentId;
    public String mUserId;
    public String mAcademy;
    public String mUserNikeName;
    public String mCommentTime;
    public String mcommentContent;
    public int mIsLike;
    public String mUserFaceUrl;
    public String mIsReplay;
    public String mReplayUserId;
    public String mReplayNikeName;
    public String mPublishMe;
}
