// Stand-in for the data-visualisation framework's AbstractSymbolPackage: the part of a symbol
// package that the framework shares among plug-ins: its manager, file names, CPU, loaded files,
// listeners and function settings.
package com.ti.dvt.symbolmanager;

import com.ti.dvt.ideadapter.IDECPU;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import org.w3c.dom.Element;

public abstract class AbstractSymbolPackage implements ISymbolPackage
{
    protected final List<ISymbolFile> m_aSymbolFiles = new ArrayList<> ();

    private final List<IntConsumer> m_aListeners = new ArrayList<> ();
    private final ISymbolManager    m_symbolManager;
    private final String[]          m_asFileNames;
    private IDECPU                  m_IDECPU;
    private boolean                 m_bGenFunction;
    private Element                 m_functionsNode;

    public AbstractSymbolPackage (ISymbolManager symbolManager, String[] aFileNames, IDECPU IDECPU)
    {
        m_symbolManager = symbolManager;
        m_asFileNames   = aFileNames;

        setIDECPU (IDECPU);
    }

    public ISymbolManager getSymbolManager ()
    {
        return m_symbolManager;
    }

    public IDECPU getIDECPU ()
    {
        return m_IDECPU;
    }

    protected void setIDECPU (IDECPU IDECPU)
    {
        m_IDECPU = IDECPU;
    }

    public void synchronizeWithIDE ()
    {
        for (String sFileName : m_asFileNames)
            loadSymbols (sFileName, 0, 0);
    }

    /**
     * The loaded file of that name, or null.
     */
    public ISymbolFile loadSymbols (String sFileName, long nCodeOffset, long nDataOffset)
    {
        for (ISymbolFile symbolFile : m_aSymbolFiles)
        {
            if (symbolFile.getSymbolFileName ().equals (sFileName))
                return symbolFile;
        }

        return null;
    }

    public ISymbolFile[] getSymbolFiles ()
    {
        return m_aSymbolFiles.toArray (new ISymbolFile[0]);
    }

    public void removeAllSymbolFiles ()
    {
        for (ISymbolFile symbolFile : m_aSymbolFiles)
            symbolFile.dispose ();

        m_aSymbolFiles.clear ();
    }

    public void addListener (IntConsumer listener)
    {
        m_aListeners.add (listener);
    }

    protected void fireEvent (int nEvent)
    {
        for (IntConsumer listener : m_aListeners)
            listener.accept (nEvent);
    }

    public void setGenFunction (boolean bGenFunction)
    {
        m_bGenFunction = bGenFunction;
    }

    public boolean isGenFunction ()
    {
        return m_bGenFunction;
    }

    public void setFunctionsNode (Element functionsNode)
    {
        m_functionsNode = functionsNode;
    }

    public Element getUserFunctionsNode ()
    {
        return m_functionsNode;
    }

    public void dispose ()
    {
        removeAllSymbolFiles ();
        m_aListeners.clear ();
    }
}
