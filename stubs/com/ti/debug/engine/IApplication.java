// Stand-in for the IDE debug engine's IApplication interface: only the members this plug-in calls.
package com.ti.debug.engine;

public interface IApplication
{
    IDspBoards getDspBoards ();
}
