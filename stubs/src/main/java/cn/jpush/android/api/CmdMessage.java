// Stand-in for the JPush command result message (the project only logs it).
package cn.jpush.android.api;

public class CmdMessage {
}
