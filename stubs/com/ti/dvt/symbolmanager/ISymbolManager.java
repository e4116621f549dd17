// Stand-in for the data-visualisation framework's ISymbolManager: what a symbol manager plug-in
// offers the framework.
package com.ti.dvt.symbolmanager;

import com.ti.dvt.ideadapter.IDECPU;

public interface ISymbolManager
{
    ISymbolPackage getSymbolPackage (String[] aFileNames, long[] anCodeOffsets, long[] anDataOffsets, IDECPU IDECPU);
}
