/*
 * Holds the privacy policy and user agreement page addresses in public, non-final static strings.
 */
package com.brisavan.app;

public class DocUrls {
    //隐私政策
    public static String privacyPolicyUrl="https://docs.example/doc/privacy-policy.html";
    //服务协议
    public static String userAgreementUrl="https://docs.example/doc/user-agreement.html";
}
