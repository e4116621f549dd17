// Stand-in for the IDE debug engine's IDspValue interface: only the members this plug-in calls.
package com.ti.debug.engine;

public interface IDspValue
{
    long toLong ();

    long toLongLong ();
}
