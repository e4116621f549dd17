// Stand-in for the IDE debug engine's IDspTask interface: only the members this plug-in calls.
package com.ti.debug.engine;

public interface IDspTask
{
    String getFullPathName ();

    ISymbolManager getSymbolManager ();

    boolean isBigEndian (short nPage);
}
