// Stand-in for the IDE's CPU as the framework hands it to a plug-in: its name (which is what
// toString gives), the size of an addressable unit, its memory pages and whether the target is
// connected, all as the IDE part gives them.
package com.ti.dvt.ideadapter;

public class IDECPU
{
    private final String   m_sName;
    private final int      m_nAddressableDataSizeInBits;
    private final String[] m_asMemoryPages;
    private final boolean  m_bTargetConnected;

    public IDECPU (String sName, int nAddressableDataSizeInBits, String[] asMemoryPages, boolean bTargetConnected)
    {
        m_sName                      = sName;
        m_nAddressableDataSizeInBits = nAddressableDataSizeInBits;
        m_asMemoryPages              = asMemoryPages;
        m_bTargetConnected           = bTargetConnected;
    }

    public String toString ()
    {
        return m_sName;
    }

    public int getAddressableDataSizeInBits (short nPage)
    {
        return m_nAddressableDataSizeInBits;
    }

    public String[] getMemoryPages ()
    {
        return m_asMemoryPages;
    }

    public boolean isTargetConnected ()
    {
        return m_bTargetConnected;
    }
}
