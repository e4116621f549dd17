// Stand-in for a board of the IDE debug engine: holds the tasks (CPUs) that the IDE part gives it.
package com.ti.debug.engine;

public class DspBoard implements IDspBoard, IDspTasks
{
    private final IDspTask[] m_aTasks;

    public DspBoard (IDspTask... aTasks)
    {
        m_aTasks = aTasks;
    }

    public IDspTasks getDspTasks ()
    {
        return this;
    }

    public int getCount ()
    {
        return m_aTasks.length;
    }

    public IDspTask getItem (int nIndex)
    {
        return m_aTasks[nIndex];
    }
}
