package cn.jiguang.verifysdk.api;

/**
 * Stand-in for the JVerification SDK (not served): events of the sign-in page.
 */
public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
