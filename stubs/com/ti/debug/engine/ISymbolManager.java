// Stand-in for the IDE debug engine's ISymbolManager interface: only the members this plug-in calls.
package com.ti.debug.engine;

public interface ISymbolManager
{
    ISymbolPackage getSymbolPackage ();
}
