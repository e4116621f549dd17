// Stand-in for the IDE debug engine's ILineInfo interface: only the members this plug-in calls.
package com.ti.debug.engine;

public interface ILineInfo
{
    int getNumLineEntries ();

    IFileName getFileFullName (int nIndex);

    long getBeginAddress (int nIndex);

    int getLineNum (int nIndex);
}
