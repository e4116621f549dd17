// Stand-in for a section of a program as the IDE debug engine lists it: name, run and load
// addresses, length in bytes, kind and bytes, as the IDE part gives them. One memory page (0).
package com.ti.debug.engine;

import java.util.Arrays;

public class SectionInfo implements ISectionInfo
{
    int                   m_nNumber;
    private final String  m_sName;
    private final long    m_nRunLocation;
    private final long    m_nLoadLocation;
    private final long    m_nLength;
    private final boolean m_bCode;
    private final boolean m_bData;
    private final byte[]  m_anData;

    public SectionInfo (String sName, long nRunLocation, long nLoadLocation, long nLength, boolean bCode, boolean bData, byte[] anData)
    {
        m_sName         = sName;
        m_nRunLocation  = nRunLocation;
        m_nLoadLocation = nLoadLocation;
        m_nLength       = nLength;
        m_bCode         = bCode;
        m_bData         = bData;
        m_anData        = anData;
    }

    public int getNumber ()
    {
        return m_nNumber;
    }

    public String getName ()
    {
        return m_sName;
    }

    public long getRunLocation ()
    {
        return m_nRunLocation;
    }

    public long getLoadLocation ()
    {
        return m_nLoadLocation;
    }

    public int getOverlayRunPage ()
    {
        return 0;
    }

    public long getLength ()
    {
        return m_nLength;
    }

    /**
     * The bytes from nOffset on, at most nLength of them; null when the section holds no bytes
     * there.
     */
    public byte[] getData (int nOffset, int nLength)
    {
        if ((m_anData == null) || (nOffset >= m_anData.length))
            return null;

        return Arrays.copyOfRange (m_anData, nOffset, Math.min (m_anData.length, nOffset + nLength));
    }

    public boolean isCode ()
    {
        return m_bCode;
    }

    public boolean isData ()
    {
        return m_bData;
    }
}
