// Stand-in for a symbol of a program as the IDE debug engine lists it. A symbol with a bit size is
// data with storage (a global): its l-value has a location. One without is a label: its l-value
// has only a value, its address.
package com.ti.debug.engine;

public class SymbolInfo implements ISymbolInfo, ILValue, ILocation, IRawMemoryRange
{
    final long                 m_nAddress;
    private final String       m_sName;
    private final int          m_nBitSize;
    private final ISectionInfo m_section;
    private final String       m_sFileName;

    public SymbolInfo (String sName, long nAddress, int nBitSize, ISectionInfo section, String sFileName)
    {
        m_sName     = sName;
        m_nAddress  = nAddress;
        m_nBitSize  = nBitSize;
        m_section   = section;
        m_sFileName = sFileName;
    }

    boolean isGlobal ()
    {
        return m_nBitSize > 0;
    }

    public String getName ()
    {
        return m_sName;
    }

    /**
     * The program is C: a name is not mangled.
     */
    public String getMangledName ()
    {
        return m_sName;
    }

    public ILValue getLValue ()
    {
        return isGlobal () ? this : new Value (m_nAddress);
    }

    public ISectionInfo getSection ()
    {
        return m_section;
    }

    public IFileName getFileFullName ()
    {
        return () -> m_sFileName;
    }

    public boolean hasLocation ()
    {
        return true;
    }

    public ILocation getLocation ()
    {
        return this;
    }

    public boolean hasValue ()
    {
        return false;
    }

    public IValue getValue ()
    {
        return null;
    }

    public boolean hasRawMemoryRange ()
    {
        return true;
    }

    public IRawMemoryRange getRawMemoryRange ()
    {
        return this;
    }

    public IValue getAddress ()
    {
        return new Value (m_nAddress);
    }

    public int getBitSize ()
    {
        return m_nBitSize;
    }
}
