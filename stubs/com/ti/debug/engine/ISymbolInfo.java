// Stand-in for the IDE debug engine's ISymbolInfo interface: only the members this plug-in calls.
package com.ti.debug.engine;

public interface ISymbolInfo
{
    String getName ();

    String getMangledName ();

    ILValue getLValue ();

    ISectionInfo getSection ();

    IFileName getFileFullName ();
}
