// Stand-in for the IDE adapter: hands out the debug engine's application that the IDE part set.
package com.ti.dvt.ccstudioideadapter;

import com.ti.debug.engine.IApplication;

public class CCStudioIDEAdapter
{
    private static IApplication s_application;

    public static void setCCStudioApplication (IApplication application)
    {
        s_application = application;
    }

    public static IApplication getCCStudioApplication ()
    {
        return s_application;
    }
}
