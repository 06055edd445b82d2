/* Stand-in (stubs/) for the ad SDK's start listener; the SDK is not rebuilt. */
package com.android.apps.pros;

public interface k {
    void a(int status);
}
