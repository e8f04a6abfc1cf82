/*
 * Stand-in for the Umeng social SDK's single sign-on handler: receives a platform's sign-in
 * result. The stand-in has no sign-in, so nothing implements it.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
