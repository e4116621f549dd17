// Stand-in for the data-visualisation framework's AbstractSymbolFile: the part of a symbol file
// that the framework shares among plug-ins: caches of the symbols and functions found per
// address, the string read from a section, and the disassembly state from the cached state
// ranges. The code and data offsets are not applied here.
package com.ti.dvt.symbolmanager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractSymbolFile implements ISymbolFile
{
    protected ISymbolPackage m_symbolPackage;

    protected int    m_nStateRange = -1;
    protected long[] m_anStateStart;
    protected long[] m_anStateEnd;
    protected int[]  m_anState;
    protected int    m_nDisassembly_State_Size_e16Bit;
    protected int    m_nDisassembly_State_Size_e32Bit;

    private final String                   m_sSymbolFileName;
    private final Map<Long, ISymbol>       m_symbols   = new HashMap<> ();
    private final Map<List<Long>, ISymbol> m_functions = new HashMap<> ();

    public AbstractSymbolFile (ISymbolPackage symbolPackage, String sSymbolFileName, long nCodeOffset, long nDataOffset)
    {
        m_symbolPackage   = symbolPackage;
        m_sSymbolFileName = sSymbolFileName;
    }

    public String getSymbolFileName ()
    {
        return m_sSymbolFileName;
    }

    public ISymbolPackage getSymbolPackage ()
    {
        return m_symbolPackage;
    }

    public void dispose ()
    {
        m_symbols.clear ();
        m_functions.clear ();
    }

    protected void cacheSymbol (long nAddress, ISymbol symbol)
    {
        m_symbols.put (nAddress, symbol);
    }

    /**
     * The symbol cached for nAddress, or null.
     */
    public ISymbol getBestSymbolByAddress (long nAddress, boolean bExactMatch, boolean bGlobalPriority)
    {
        return m_symbols.get (nAddress);
    }

    public ISymbol getBestSymbolByAddress (long nAddress, boolean bExactMatch)
    {
        return getBestSymbolByAddress (nAddress, bExactMatch, true);
    }

    protected void cacheFunction (long nAddress, long nLoadAddress, ISymbol symbol)
    {
        m_functions.put (List.of (nAddress, nLoadAddress), symbol);
    }

    /**
     * The function cached for the address pair, or null.
     */
    public ISymbol getFunctionSymbolByAddress (long nAddress, long nLoadAddress, boolean bInphysical)
    {
        return m_functions.get (List.of (nAddress, nLoadAddress));
    }

    protected boolean isAddressUndefined (long nAddress)
    {
        return (nAddress == -1) || (nAddress == 0xFFFFFFFFL);
    }

    public long getSectionDataByAddress (long nAddress, byte[] anSectionData)
    {
        return getSectionDataByAddress (nAddress, -1, anSectionData);
    }

    /**
     * Reads up to 256 bytes and ends the text at the first zero byte.
     */
    public String getSectionStringDataByAddress (long nAddress, long nLoadAddress)
    {
        byte[] anData = new byte[256];
        String sData  = new String (anData, 0, (int) getSectionDataByAddress (nAddress, nLoadAddress, anData));
        int    nEnd   = sData.indexOf ((char) 0);

        return (nEnd >= 0) ? sData.substring (0, nEnd) : sData;
    }

    public int getDisassemblyState (long nAddress)
    {
        cacheStateRange ();

        for (int i = 0; i < m_nStateRange; i++)
        {
            if ((nAddress >= m_anStateStart[i]) && (nAddress < m_anStateEnd[i]))
            {
                if (m_anState[i] == m_nDisassembly_State_Size_e16Bit)
                    return 16;

                if (m_anState[i] == m_nDisassembly_State_Size_e32Bit)
                    return 32;
            }
        }

        return -1;
    }

    /**
     * Reads the file's state ranges into m_anStateStart, m_anStateEnd and m_anState, and their
     * number into m_nStateRange, which stays negative until they are read.
     */
    protected abstract void cacheStateRange ();
}
