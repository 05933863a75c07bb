// Stand-in for the Alipay user (account/login/register) SDK; its login and register servers are not reachable: called members only.
package com.alipay.user.mobile.register.router;

/** Receives local (page) steps of the registration flow. */
public class LocalRouter {
}
