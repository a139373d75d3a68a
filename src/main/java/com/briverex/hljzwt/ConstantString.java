/*
 * Shared static values that screens read and write directly: a photo upload path, the department
 * and item picked for a consultation, an area id, and the paired FAQ question and answer arrays.
 */
package com.briverex.hljzwt;

import com.briverex.hljzwt.service.model.DepartmentChooseCallBackModel;

/**
 * 全局常量与跨页面传递的数据
 */
public class ConstantString {

    /** 拍照上传的图片路径 */
    public static String PIC_LOCATE = "";

    /** 咨询时选择的部门与事项 */
    public static DepartmentChooseCallBackModel chooseCallBackModel;

    public static String area_id = "";

    /** 常见问题 */
    public static String[] STR_QUESTIONES = {
            "如何登录？",
            "忘记密码怎么办？",
            "如何在线申报事项？",
            "如何查询办件进度？",
            "如何查看我的申报？",
            "如何咨询或投诉？"
    };

    /**
     * Entry i answers STR_QUESTIONES[i], so both arrays must keep the same length and order.
     */
    public static String[] STR_ANSWERS = {
            "在“我的”页面点击头像，输入用户名或手机号及密码登录；没有账号可先注册。",
            "在登录页点击“忘记密码”，通过手机验证码或密保问题找回后设置新密码。",
            "在首页“办”中选择事项，查看办事指南后点击“在线申办”，填写表单并上传材料后提交。",
            "在首页或“服务”页点击“办件进度”，输入办件编号查询，也可扫描受理告知单上的二维码。",
            "登录后在“我的申报”页面查看，可按状态筛选，并进行提交、撤回、删除等操作。",
            "在“服务”页点击“咨询”或“投诉”，填写内容后提交，凭编号和密码查询回复。"
    };
}
