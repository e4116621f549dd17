// Stand-in for a debug task (one CPU) of the IDE debug engine: its full path name, its byte order
// and the top-level symbol package of the program loaded on it, all given by the IDE part.
package com.ti.debug.engine;

public class DspTask implements IDspTask, ISymbolManager
{
    private final String         m_sFullPathName;
    private final boolean        m_bBigEndian;
    private final ISymbolPackage m_symbolPackage;

    public DspTask (String sFullPathName, boolean bBigEndian, ISymbolPackage symbolPackage)
    {
        m_sFullPathName = sFullPathName;
        m_bBigEndian    = bBigEndian;
        m_symbolPackage = symbolPackage;
    }

    public String getFullPathName ()
    {
        return m_sFullPathName;
    }

    public ISymbolManager getSymbolManager ()
    {
        return this;
    }

    public boolean isBigEndian (short nPage)
    {
        return m_bBigEndian;
    }

    public ISymbolPackage getSymbolPackage ()
    {
        return m_symbolPackage;
    }
}
