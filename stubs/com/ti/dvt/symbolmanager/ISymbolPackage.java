// Stand-in for the data-visualisation framework's ISymbolPackage: the symbol files of a program
// on one CPU, with the settings for functions that the framework makes.
package com.ti.dvt.symbolmanager;

import com.ti.dvt.ideadapter.IDECPU;

import org.w3c.dom.Element;

public interface ISymbolPackage
{
    ISymbolFile loadSymbols (String sFileName, long nCodeOffset, long nDataOffset);

    void removeAllSymbolFiles ();

    ISymbolFile[] getSymbolFiles ();

    IDECPU getIDECPU ();

    void setGenFunction (boolean bGenFunction);

    boolean isGenFunction ();

    void setFunctionsNode (Element functionsNode);

    Element getUserFunctionsNode ();

    void dispose ();
}
