package com.ti.dvt.ccstudiosymbolmanager;

import com.ti.dvt.ideadapter.IDECPU;
import com.ti.dvt.ofssymbolmanager.OFSSymbolManager;
import com.ti.dvt.symbolmanager.ISymbolManager;
import com.ti.dvt.symbolmanager.ISymbolPackage;

/**
 * Symbol manager that the IDE calls for a program's symbols. Its packages read them through the
 * debug engine task of the given CPU, or, with no CPU, through the object file symbol manager it
 * holds.
 */
public class CCStudioSymbolManager implements ISymbolManager
{
    private ISymbolManager                                m_ofsSymbolManager;

    public CCStudioSymbolManager ()
    {
        m_ofsSymbolManager = new OFSSymbolManager ();
    }

    /**
     * The files are loaded with no code or data offset.
     */
    public ISymbolPackage getSymbolPackage (
                                            String[] aFileNames,
                                            long[]   anCodeOffsets,
                                            long[]   anDataOffsets,
                                            IDECPU   IDECPU
                                           )
    {
        return new CCStudioSymbolPackage (this, aFileNames, IDECPU);
    }

    public ISymbolManager getOFSSymbolManager ()
    {
        return m_ofsSymbolManager;
    }
}
