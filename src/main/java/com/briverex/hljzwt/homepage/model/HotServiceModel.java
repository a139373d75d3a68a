/*
 * Carries one hot-service row for display, with fields named after the JSON keys and readable only
 * through getters. num holds the applicant count as text, so it must be parsed before comparing or
 * summing.
 */
package com.briverex.hljzwt.homepage.model;

/**
 * 热门服务Model层
 */
public class HotServiceModel {
//	department_name	部门名称
//	processName	事项名称
//	processKey	事项编码（办事指南的 flowkey）
//	num	申请人数
    private String department_name;
    private String processName;
    private String processKey;
    private String num;

    public String getDepartment_name() {
        return department_name;
    }

    public String getProcessName() {
        return processName;
    }

    public String getProcessKey() {
        return processKey;
    }

    public String getNum() {
        return num;
    }
}
