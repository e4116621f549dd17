// Stand-in for the IDE debug engine's ISymbolPackage interface: only the members this plug-in
// calls. The top-level package lists the program files; each file's package holds its symbols.
// Addresses are 32-bit unsigned values passed in ints.
package com.ti.debug.engine;

import java.util.Collection;

public interface ISymbolPackage
{
    int getNumSymbolFiles ();

    String getSymbolFileName (int nIndex);

    ISymbolPackage getSymbolFileSymbolPackage (int nIndex);

    int getNumGlobals ();

    ISymbolInfo getGlobalInfo (int nIndex);

    int getNumFunctions ();

    IFunctionInfo getFunctionInfo (int nIndex);

    int getNumSections ();

    ISectionInfo getSectionInfo (int nIndex);

    ISymbolInfo lookupSymbol (int nAddress, int nPage, boolean bExactMatch);

    ISymbolInfoList lookupSymbols (int nMinAddress, int nMaxAddress, int nPage);

    IFunctionInfo lookupFunctionAddress (int nAddress);

    IFunctionInfo lookupFunctionName (String sName);

    Collection<ISymbolInfo> lookupGlobals (String sName);

    ISymbolInfo lookupLabelName (String sName);

    ILValue lookupLValue (String sExpression);
}
