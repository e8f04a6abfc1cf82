/*
 * Names the push service permission for this package as a constant.
 */
package com.evtezo.car;

public final class Manifest
{
  public static final class permission
  {
    public static final String car = "getui.permission.GetuiService.com.evtezo.car";
  }
}
