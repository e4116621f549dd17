// Stand-in for the IDE debug engine's IFileName interface: only the members this plug-in calls.
package com.ti.debug.engine;

public interface IFileName
{
    String getFullPath ();
}
