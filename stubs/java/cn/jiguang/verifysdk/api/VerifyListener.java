package cn.jiguang.verifysdk.api;

/**
 * Stand-in for the JVerification SDK (not served): the answer to a login request.
 */
public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
