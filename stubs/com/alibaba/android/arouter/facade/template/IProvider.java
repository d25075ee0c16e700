// Stand-in for ARouter's IProvider (arouter-api): a service found by route or by interface type.
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {

    /**
     * Called once, when the router first creates the provider.
     */
    void init(Context context);
}
