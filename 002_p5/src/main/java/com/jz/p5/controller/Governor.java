/*
 * Holds build constants and the product code sent during activation. hasExpired compares today's
 * date with the fixed expiration date. Errors during the comparison are logged and reported as not
 * expired.
 */
package com.jz.p5.controller;

import com.jz.avu.DateCalc;
import com.jz.p5.Base;

public final class Governor extends Base {
    public final static String expiration="2025-01-31";
    public final static String build="231016";
    public final static String version="0.2";
    public final static String PRODUCT_CODE="ZL-P5-WMSXP-B"; //for activation
    public final static String SERIAL_KEY="SERIAL_KEY_PLACEHOLDER";

    public static boolean hasExpired(){
        boolean exp=false;
        try{
            exp = DateCalc.ifDateAfter(DateCalc.getCurrentDate("yyyy-MM-dd"),expiration);
        }catch(Exception e){
            console("Error while checking the expiration status of the server - " + e.toString());
        }
        return exp;
    }

}
