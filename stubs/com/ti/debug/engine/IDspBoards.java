// Stand-in for the IDE debug engine's IDspBoards interface: only the members this plug-in calls.
package com.ti.debug.engine;

public interface IDspBoards
{
    int getCount ();

    IDspBoard getItem (int nIndex);
}
