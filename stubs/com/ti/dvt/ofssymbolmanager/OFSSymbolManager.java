// Stand-in for the object-file symbol manager, the plug-in that reads a program's symbols from
// its object file when no CPU is given. Its package holds one plain symbol file per name, and
// such a file reads nothing: it lists no symbols, functions, sections or state ranges.
package com.ti.dvt.ofssymbolmanager;

import com.ti.dvt.ideadapter.IDECPU;
import com.ti.dvt.symbolmanager.AbstractSymbolFile;
import com.ti.dvt.symbolmanager.AbstractSymbolPackage;
import com.ti.dvt.symbolmanager.ISymbol;
import com.ti.dvt.symbolmanager.ISymbolFile;
import com.ti.dvt.symbolmanager.ISymbolManager;
import com.ti.dvt.symbolmanager.ISymbolPackage;

public class OFSSymbolManager implements ISymbolManager
{
    public ISymbolPackage getSymbolPackage (String[] aFileNames, long[] anCodeOffsets, long[] anDataOffsets, IDECPU IDECPU)
    {
        OFSSymbolPackage symbolPackage = new OFSSymbolPackage (this, aFileNames, IDECPU);

        for (int i = 0; i < aFileNames.length; i++)
            symbolPackage.loadSymbols (aFileNames[i], anCodeOffsets[i], anDataOffsets[i]);

        return symbolPackage;
    }

    public static class OFSSymbolPackage extends AbstractSymbolPackage
    {
        public OFSSymbolPackage (ISymbolManager symbolManager, String[] aFileNames, IDECPU IDECPU)
        {
            super (symbolManager, aFileNames, IDECPU);
        }

        public ISymbolFile loadSymbols (String sFileName, long nCodeOffset, long nDataOffset)
        {
            ISymbolFile symbolFile = super.loadSymbols (sFileName, nCodeOffset, nDataOffset);

            if (symbolFile == null)
            {
                symbolFile = new OFSSymbolFile (this, sFileName, nCodeOffset, nDataOffset);
                m_aSymbolFiles.add (symbolFile);
            }

            return symbolFile;
        }
    }

    public static class OFSSymbolFile extends AbstractSymbolFile
    {
        public OFSSymbolFile (ISymbolPackage symbolPackage, String sFileName, long nCodeOffset, long nDataOffset)
        {
            super (symbolPackage, sFileName, nCodeOffset, nDataOffset);
        }

        protected void cacheStateRange ()
        {
        }

        public boolean isBigEndian ()
        {
            return false;
        }

        public int getNumberSymbols ()
        {
            return 0;
        }

        public ISymbol getSymbolByIndex (int nIndex)
        {
            return null;
        }

        public ISymbol[] getSymbolByAddress (long nAddress, boolean bExactMatch)
        {
            return null;
        }

        public ISymbol getSymbolByName (String sName)
        {
            return null;
        }

        public ISymbol getFunctionSymbolByName (String sName)
        {
            return null;
        }

        public String getSectionNameByAddress (long nAddress, long nLoadAddress, boolean bInphysical)
        {
            return null;
        }

        public long getSectionDataByAddress (long nAddress, long nLoadAddress, byte[] anSectionData)
        {
            return 0;
        }

        public int getNumSections ()
        {
            return 0;
        }

        public long getSectionAddress (int nSectionNumber)
        {
            return -1;
        }

        public long getSectionLoadAddress (int nSectionNumber)
        {
            return -1;
        }

        public long getSectionLength (int nSectionNumber)
        {
            return -1;
        }

        public String getSectionName (int nSectionNumber)
        {
            return null;
        }

        public boolean isCodeSection (int nSectionNumber)
        {
            return false;
        }

        public boolean isDataSection (int nSectionNumber)
        {
            return false;
        }
    }
}
