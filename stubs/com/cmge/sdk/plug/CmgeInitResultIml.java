// Plain stand-in for the customer-service SDK's init callback.
package com.cmge.sdk.plug;

public interface CmgeInitResultIml {
    void initResult(int result, int thirdSwitch);
}
