// Stand-in for the IDE debug engine's IRawMemoryRange interface: only the members this plug-in calls.
package com.ti.debug.engine;

public interface IRawMemoryRange
{
    int getBitSize ();
}
