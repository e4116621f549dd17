// Stand-in for the IDE debug engine's application: holds the boards that the IDE part gives it.
package com.ti.debug.engine;

public class Application implements IApplication, IDspBoards
{
    private final IDspBoard[] m_aBoards;

    public Application (IDspBoard... aBoards)
    {
        m_aBoards = aBoards;
    }

    public IDspBoards getDspBoards ()
    {
        return this;
    }

    public int getCount ()
    {
        return m_aBoards.length;
    }

    public IDspBoard getItem (int nIndex)
    {
        return m_aBoards[nIndex];
    }
}
