/*
 * Stand-in for the AppsFlyer SDK 4.8 (see AppsFlyerLib): only the listener of an invite link
 * request, which share.LinkGenerator answers.
 */
package com.appsflyer;

/**
 * Only the link request's listener interface.
 */
public class CreateOneLinkHttpTask {
    public interface ResponseListener {
        void onResponse(String oneLinkUrl);

        void onResponseError(String error);
    }
}
