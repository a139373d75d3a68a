/*
 * Maps an area code to its position in an AreaModel list, the same index SpinnerAdapter uses as a
 * row position.
 */
package com.briverex.hljzwt.mydeclare.helper;

import com.briverex.hljzwt.mine.model.AreaModel;

import java.util.List;

/**
 * 个人资料辅助类
 */
public class MyInforHelper {

    /**
     * 地区代码在列表中的位置，找不到时为0（第一项）
     */
    public static int getPosition(List<AreaModel> list, String areaCode) {
        if (list == null || areaCode == null) {
            return 0;
        }
        for (int i = 0; i < list.size(); i++) {
            // The first match wins: codes [11, 22, 33] with "22" give 1, while "44" gives 0,
            // indistinguishable from a match on the first item.
            if (areaCode.equals(list.get(i).getArea_code())) {
                return i;
            }
        }
        return 0;
    }
}
