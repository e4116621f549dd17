// Stand-in for the data-visualisation framework's ISymbolFile: the lookups that the framework
// makes in one program file.
package com.ti.dvt.symbolmanager;

public interface ISymbolFile
{
    String getSymbolFileName ();

    ISymbolPackage getSymbolPackage ();

    void dispose ();

    boolean isBigEndian ();

    int getNumberSymbols ();

    ISymbol getSymbolByIndex (int nIndex);

    ISymbol getBestSymbolByAddress (long nAddress, boolean bExactMatch);

    ISymbol getBestSymbolByAddress (long nAddress, boolean bExactMatch, boolean bGlobalPriority);

    ISymbol[] getSymbolByAddress (long nAddress, boolean bExactMatch);

    ISymbol getSymbolByName (String sName);

    ISymbol getFunctionSymbolByAddress (long nAddress, long nLoadAddress, boolean bInphysical);

    ISymbol getFunctionSymbolByName (String sName);

    String getSectionNameByAddress (long nAddress, long nLoadAddress, boolean bInphysical);

    long getSectionDataByAddress (long nAddress, byte[] anSectionData);

    long getSectionDataByAddress (long nAddress, long nLoadAddress, byte[] anSectionData);

    String getSectionStringDataByAddress (long nAddress, long nLoadAddress);

    int getNumSections ();

    long getSectionAddress (int nSectionNumber);

    long getSectionLoadAddress (int nSectionNumber);

    long getSectionLength (int nSectionNumber);

    String getSectionName (int nSectionNumber);

    boolean isCodeSection (int nSectionNumber);

    boolean isDataSection (int nSectionNumber);

    /**
     * The disassembly state at nAddress: 16 or 32 (bits of code), or -1 when no state range holds
     * it.
     */
    int getDisassemblyState (long nAddress);
}
