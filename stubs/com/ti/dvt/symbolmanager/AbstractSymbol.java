// Stand-in for the data-visualisation framework's AbstractSymbol: holds a symbol's attributes for
// the plug-in's symbols. The absolute value and the end address start at -1 (unknown). The
// symbol file is not kept.
package com.ti.dvt.symbolmanager;

public abstract class AbstractSymbol implements ISymbol
{
    private String             m_sSymbolName;
    private String             m_sFullSignature;
    private long               m_nAbsoluteValue = -1;
    private long               m_nEndAddress    = -1;
    private int                m_nBitSize;
    private boolean            m_bGlobal;
    private boolean            m_bFunction;
    private boolean            m_bInlined;
    private boolean            m_bTrampoline;
    private boolean            m_bLibrary;
    private FunctionLineInfo[] m_aFunctionLineInfo;

    public AbstractSymbol (ISymbolFile symbolFile)
    {
    }

    public String getSymbolName ()
    {
        return m_sSymbolName;
    }

    protected void setSymbolName (String sSymbolName)
    {
        m_sSymbolName = sSymbolName;
    }

    public String getFullSignature ()
    {
        return m_sFullSignature;
    }

    protected void setFullSignature (String sFullSignature)
    {
        m_sFullSignature = sFullSignature;
    }

    public long getAbsoluteValue ()
    {
        return m_nAbsoluteValue;
    }

    protected void setAbsoluteValue (long nAbsoluteValue)
    {
        m_nAbsoluteValue = nAbsoluteValue;
    }

    /**
     * While unknown, the end address is asked of getLexicalScopes, which a subclass may fill.
     */
    public long getEndAddress ()
    {
        if (m_nEndAddress == -1)
            getLexicalScopes (new long[1], new long[1]);

        return m_nEndAddress;
    }

    protected void setEndAddress (long nEndAddress)
    {
        m_nEndAddress = nEndAddress;
    }

    public int getBitSize ()
    {
        return m_nBitSize;
    }

    protected void setBitSize (int nBitSize)
    {
        m_nBitSize = nBitSize;
    }

    public boolean isGlobal ()
    {
        return m_bGlobal;
    }

    protected void setGlobal (boolean bGlobal)
    {
        m_bGlobal = bGlobal;
    }

    public boolean isFunction ()
    {
        return m_bFunction;
    }

    protected void setFunction (boolean bFunction)
    {
        m_bFunction = bFunction;
    }

    public boolean isInlined ()
    {
        return m_bInlined;
    }

    protected void setInlined (boolean bInlined)
    {
        m_bInlined = bInlined;
    }

    public boolean isTrampoline ()
    {
        return m_bTrampoline;
    }

    protected void setTrampoline (boolean bTrampoline)
    {
        m_bTrampoline = bTrampoline;
    }

    public boolean isLibrary ()
    {
        return m_bLibrary;
    }

    protected void setLibrary (boolean bLibrary)
    {
        m_bLibrary = bLibrary;
    }

    /**
     * -1: the number of location ranges is not known here.
     */
    public int getNumLocationRanges ()
    {
        return -1;
    }

    /**
     * Fills the first entries with the absolute value and the end address when the end address is
     * known, else with -1 and -1.
     */
    public void getLexicalScopes (long[] anStartAddress, long[] anEndAddress)
    {
        boolean bKnown = (m_nEndAddress != -1);

        anStartAddress[0] = bKnown ? m_nAbsoluteValue : -1;
        anEndAddress[0]   = bKnown ? m_nEndAddress    : -1;
    }

    public FunctionLineInfo[] getFunctionLineInfo ()
    {
        return m_aFunctionLineInfo;
    }

    protected void cacheFunctionLineInfo (FunctionLineInfo[] aFunctionLineInfo)
    {
        m_aFunctionLineInfo = aFunctionLineInfo;
    }
}
