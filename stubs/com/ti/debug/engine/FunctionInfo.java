// Stand-in for a function of a program as the IDE debug engine lists it: name, signature, start
// and end address (-1: no end address known), section, flags, categories and line entries, as the
// IDE part gives them.
package com.ti.debug.engine;

import java.util.ArrayList;
import java.util.List;

public class FunctionInfo implements IFunctionInfo, ILineInfo
{
    private record Line (String sFileName, long nAddress, int nLine) {}

    final long                 m_nStartAddress;
    final long                 m_nEndAddress;
    private final String       m_sName;
    private final String       m_sSignature;
    private final ISectionInfo m_section;
    private final boolean      m_bInlined;
    private final boolean      m_bTrampoline;
    private final String[]     m_asCategories;
    private final List<Line>   m_aLines = new ArrayList<> ();

    public FunctionInfo (String sName, String sSignature, long nStartAddress, long nEndAddress, ISectionInfo section, boolean bInlined, boolean bTrampoline, String... asCategories)
    {
        m_sName         = sName;
        m_sSignature    = sSignature;
        m_nStartAddress = nStartAddress;
        m_nEndAddress   = nEndAddress;
        m_section       = section;
        m_bInlined      = bInlined;
        m_bTrampoline   = bTrampoline;
        m_asCategories  = asCategories;
    }

    public FunctionInfo addLine (String sFileName, long nAddress, int nLine)
    {
        m_aLines.add (new Line (sFileName, nAddress, nLine));
        return this;
    }

    public String getName ()
    {
        return m_sName;
    }

    public String getSignature ()
    {
        return m_sSignature;
    }

    public boolean isInlined ()
    {
        return m_bInlined;
    }

    public boolean isTrampoline ()
    {
        return m_bTrampoline;
    }

    public int getNumCategories ()
    {
        return m_asCategories.length;
    }

    public String getCategory (int nIndex)
    {
        return m_asCategories[nIndex];
    }

    public IValue getPhysicalStartAddress ()
    {
        return new Value (m_nStartAddress);
    }

    public IValue getPhysicalEndAddress ()
    {
        return (m_nEndAddress == -1) ? null : new Value (m_nEndAddress);
    }

    public ISectionInfo getSection ()
    {
        return m_section;
    }

    public ILineInfo getStaticLineInfo ()
    {
        return this;
    }

    public int getNumLineEntries ()
    {
        return m_aLines.size ();
    }

    public IFileName getFileFullName (int nIndex)
    {
        return () -> m_aLines.get (nIndex).sFileName ();
    }

    public long getBeginAddress (int nIndex)
    {
        return m_aLines.get (nIndex).nAddress ();
    }

    public int getLineNum (int nIndex)
    {
        return m_aLines.get (nIndex).nLine ();
    }
}
