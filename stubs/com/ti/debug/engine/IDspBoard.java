// Stand-in for the IDE debug engine's IDspBoard interface: only the members this plug-in calls.
package com.ti.debug.engine;

public interface IDspBoard
{
    IDspTasks getDspTasks ();
}
