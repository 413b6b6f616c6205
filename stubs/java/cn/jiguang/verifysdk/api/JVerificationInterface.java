package cn.jiguang.verifysdk.api;

import android.content.Context;

/**
 * Stand-in for the JVerification SDK (not served). One-tap sign-in is a carrier's sign-in service
 * and is not rebuilt: the check passes, and every login request is refused at once.
 */
public class JVerificationInterface {
    /** The refusal code of this stand-in. */
    public static final int CODE_UNAVAILABLE = -1;

    public static boolean checkVerifyEnable(Context context) {
        return true;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig portraitConfig, JVerifyUIConfig landscapeConfig) {
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener,
                                 AuthPageEventListener eventListener) {
        listener.onResult(CODE_UNAVAILABLE, "one-tap sign-in is not available here", "");
    }
}
