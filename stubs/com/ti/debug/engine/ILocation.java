// Stand-in for the IDE debug engine's ILocation interface: only the members this plug-in calls.
package com.ti.debug.engine;

public interface ILocation
{
    boolean hasRawMemoryRange ();

    IRawMemoryRange getRawMemoryRange ();

    IValue getAddress ();
}
