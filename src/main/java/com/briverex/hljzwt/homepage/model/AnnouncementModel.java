/*
 * Read-only announcement record holding the title, page address and publish time, each exposed
 * only through a getter.
 */
package com.briverex.hljzwt.homepage.model;

/**
 * 公告信息Model层
 */
public class AnnouncementModel {
//	title	公告标题
//	url	公告页面地址
//	publishTime	发布时间
    private String title;
    private String url;
    private String publishTime;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getPublishTime() {
        return publishTime;
    }
}
