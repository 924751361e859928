/*
 * Holds one book post: a list of URLs, poster details, an update time, and praise, collection and
 * comment counts and flags, all of them kept as strings rather than numbers.
 */
package com.lorrobex.zhixiaoer.datadictionary;

import java.util.List;

public class BrowserBookItemInfo {
    public String id;
    public List<String> bookUrl;
    public String publishMe;
    public String publishDis;
    // 点赞数
    public String priaseNumber;
    // 收藏数
    public String collectionNumber;
    // 评论数
    public String commentNumber;
    // 是否收藏
    public String isCollection;
    // 是否点赞
    public String isPraise;

    public String userAcademy;
    public String userNikeName;
    public String userHeadUrl;

    public String updateTime;
    public String publishBookWay;
    // 书籍种类
    public String publishBookType;

}
