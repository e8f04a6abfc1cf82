/*
 * Stand-in for the Umeng social SDK's configuration: finds the sign-on handler for an activity
 * request code. No sign-in platform is set up here, so no request code has a handler.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
