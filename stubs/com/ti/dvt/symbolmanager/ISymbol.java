// Stand-in for the data-visualisation framework's ISymbol: what a symbol tells the framework.
package com.ti.dvt.symbolmanager;

public interface ISymbol
{
    /**
     * One line entry of a function: source file, address, line number and column.
     */
    class FunctionLineInfo
    {
        private final String m_sFileName;
        private final long   m_nLineAddress;
        private final int    m_nLineNumber;
        private final int    m_nColumn;

        public FunctionLineInfo (String sFileName, long nLineAddress, int nLineNumber, int nColumn)
        {
            m_sFileName    = sFileName;
            m_nLineAddress = nLineAddress;
            m_nLineNumber  = nLineNumber;
            m_nColumn      = nColumn;
        }

        public String getFileName ()
        {
            return m_sFileName;
        }

        public long getLineAddress ()
        {
            return m_nLineAddress;
        }

        public int getLineNumber ()
        {
            return m_nLineNumber;
        }

        public int getColumn ()
        {
            return m_nColumn;
        }
    }

    String getSymbolName ();

    long getAbsoluteValue ();

    long getEndAddress ();

    boolean isGlobal ();

    int getBitSize ();

    boolean isFunction ();

    boolean isInlined ();

    boolean isTrampoline ();

    boolean isLibrary ();

    String getFullSignature ();

    int getSectionNumber ();

    String getSectionName ();

    int getNumLocationRanges ();

    void getLexicalScopes (long[] anStartAddress, long[] anEndAddress);

    FunctionLineInfo[] getFunctionLineInfo ();
}
