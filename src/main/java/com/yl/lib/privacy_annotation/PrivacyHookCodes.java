package com.yl.lib.privacy_annotation;

/**
 * Numeric codes used by the privacy hooks.
 */
public class PrivacyHookCodes {
    /**
     * Each value equals the number in its constant name.
     */
    public static final int PRIVACY_CODE_186 = 186;
    public static final int PRIVACY_CODE_183 = 183;
    public static final int PRIVACY_CODE_184 = 184;
    public static final int PRIVACY_CODE_182 = 182;
    public static final int PRIVACY_CODE_185 = 185;
}
