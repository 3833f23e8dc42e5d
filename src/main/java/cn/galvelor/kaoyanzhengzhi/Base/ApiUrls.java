package cn.galvelor.kaoyanzhengzhi.Base;

/**
 * Server addresses that send a PDF group by email; callers append "&email=".
 */
public class ApiUrls {
    private static final String SEND_PDF_URL = "http://203.0.113.10:8080/KYZhengZhiWeb/sendpdf?group=";

    public static String getShijuanGroupUrl() {
        return SEND_PDF_URL + "shijuan";
    }

    public static String getBibeiGroupUrl() {
        return SEND_PDF_URL + "bibei";
    }

    public static String getZhuanxiangGroupUrl() {
        return SEND_PDF_URL + "zhuanxiang";
    }
}
