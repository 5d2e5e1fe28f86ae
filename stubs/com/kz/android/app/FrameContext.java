// Stand-in for the app framework's FrameContext (com.kz.android): its server registry.
package com.kz.android.app;

import android.content.Context;

import com.kz.android.core.SecurityServer;

import java.util.Collections;
import java.util.Map;

public class FrameContext {

    private static final Map<String, Object> SERVERS = Collections.singletonMap("app_security_server", new SecurityServer());

    public static Object getServer(Context context, String name) {
        return SERVERS.get(name);
    }
}
