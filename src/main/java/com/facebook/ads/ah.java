package com.facebook.ads;

/**
 * Class giving access to AdChoices icon included in the SDK.
 */
public final class ah {

    /**
     * Compile-time constant that is inlined into callers. Changing it means recompiling them.
     */
    public static final int ic_ad_choices = 2130903040;
}
