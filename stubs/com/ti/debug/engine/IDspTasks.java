// Stand-in for the IDE debug engine's IDspTasks interface: only the members this plug-in calls.
package com.ti.debug.engine;

public interface IDspTasks
{
    int getCount ();

    IDspTask getItem (int nIndex);
}
