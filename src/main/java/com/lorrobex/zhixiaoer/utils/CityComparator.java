/*
 * Orders city items by the first character of their pinyin field only, so cities sharing an
 * initial compare as equal and later characters are ignored.
 */
package com.lorrobex.zhixiaoer.utils;

import com.lorrobex.zhixiaoer.httpresponse.CityListResponse;

import java.util.Comparator;

/**
 * @ClassName: CityComparator
 * @Description: (CityList Sort) 
 */
public class CityComparator implements Comparator<CityListResponse.CityItemInfo> {
    
    @Override
    public int compare(CityListResponse.CityItemInfo lhs, CityListResponse.CityItemInfo rhs) {
        // Characters compare by UTF-16 code value, so 'B' sorts before 'b', and an empty pinyin
        // throws.
        char letter_1 = lhs.pinyin.charAt(0);
        char letter_2 = rhs.pinyin.charAt(0);
        
        int result = 0;
        if (letter_1 > letter_2) {
            result = 1;
        } else if (letter_1 == letter_2) {
            result = 0;
        } else {
            result = -1;
        }
        
        return result;
    }
}
