/*
 * Per-device strategy: currentIsTheModel tells whether it fits this phone, and init and release
 * set it up and tear it down.
 */
package com.dorvodex.receiver;

import android.content.Context;

public interface Model {

    public boolean currentIsTheModel();

    public void init(Context context);

    public void release(Context context);

}
