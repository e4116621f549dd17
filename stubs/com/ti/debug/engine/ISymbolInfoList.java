// Stand-in for the IDE debug engine's ISymbolInfoList interface: only the members this plug-in calls.
package com.ti.debug.engine;

public interface ISymbolInfoList
{
    int getCount ();

    ISymbolInfo getItem (int nIndex);
}
