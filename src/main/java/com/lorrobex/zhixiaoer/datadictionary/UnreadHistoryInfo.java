/*
 * One unread comment notice: the comment's id, time and text, the commenter's name, id and avatar,
 * the commented post's text and image, and a praise flag kept as a string.
 */
package com.lorrobex.zhixiaoer.datadictionary;

public class UnreadHistoryInfo {
    public String mCommentMessageId;
    public String mCommentTime;
    public String mcommentContent;
    public String mCommentUserNikeName;
    public String mCommentMainTextContent;
    public String mCommentMainImageUrl;
    public String mCommentUserId;
    public String mCommentUserFaceUrl;
    public String mCommentIsParise;
}
