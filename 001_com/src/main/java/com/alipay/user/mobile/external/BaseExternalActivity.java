/*
 * Gives login pages that have no account or password input fixed empty-string account values and
 * empty account hooks, so subclasses override only the outcome handling.
 */
package com.alipay.user.mobile.external;

import com.alipay.user.mobile.login.ui.BaseLoginActivity;

public class BaseExternalActivity extends BaseLoginActivity
{
  @Override
  protected String getLoginAccount()
  {
    return "";
  }

  @Override
  protected String getLoginPassword()
  {
    return "";
  }

  @Override
  protected String getShownAccount()
  {
    return "";
  }

  @Override
  protected void onNewAccount(String account, int flag)
  {
  }

  @Override
  protected void clearAccount()
  {
  }

  @Override
  protected void clearPassword()
  {
  }

  @Override
  protected void setAppId()
  {
  }
}
