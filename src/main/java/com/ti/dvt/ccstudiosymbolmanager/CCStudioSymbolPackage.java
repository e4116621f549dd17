/*
 * Loads symbol files for one IDE CPU by one of two routes and keeps the state each route needs.
 * The debug task is found by matching the CPU's text exactly against each task's full path on
 * every board, and it brings the engine symbol manager that picks the engine route. Engine-route
 * files become CCStudioSymbolFile objects over the engine's per-file package. Fallback files come
 * from the object file package obtained through the owning CCStudioSymbolManager. The
 * function-generation flag and the user functions node are kept in the base class and are also
 * pushed into the current object file package whenever one exists.
 */
package com.ti.dvt.ccstudiosymbolmanager;

import com.ti.debug.engine.IApplication;
import com.ti.debug.engine.IDspBoard;
import com.ti.debug.engine.IDspBoards;
import com.ti.debug.engine.IDspTask;
import com.ti.debug.engine.IDspTasks;
import com.ti.debug.engine.ISymbolManager;
import com.ti.debug.engine.ISymbolPackage;
import com.ti.dvt.ccstudioideadapter.CCStudioIDEAdapter;
import com.ti.dvt.ideadapter.IDECPU;
import com.ti.dvt.symbolmanager.AbstractSymbolPackage;
import com.ti.dvt.symbolmanager.ISymbolFile;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Symbol package that reads symbols through the debug engine task matching the IDE CPU, or, with
 * no CPU set or no task matching it, through the object file symbol manager.
 */
public class CCStudioSymbolPackage extends AbstractSymbolPackage
{
    /**
     * Set together with m_symbolManager by setDspTask; a non-null m_symbolManager, together with a
     * CPU, is what selects the engine route in loadSymbols.
     */
    private IDspTask                                      m_dspTask;

    private ISymbolManager                                m_symbolManager;
    
    private ISymbolPackage                                m_symbolPackage;
    /**
     * Object file package from the most recent fallback load. Each fallback load replaces it, so
     * settings changes reach only the latest one.
     */
    private com.ti.dvt.symbolmanager.ISymbolPackage       m_ofsSymbolPackage;
    
    public CCStudioSymbolPackage (
                                  com.ti.dvt.symbolmanager.ISymbolManager symbolManager,
                                  String[]                         aFileNames,
                                  IDECPU                           IDECPU
                                 )
    {
        super (symbolManager, aFileNames, IDECPU);

        synchronizeWithIDE ();
    }
    
    protected void finalize() throws Throwable
    {
        dispose ();
        
        super.finalize();
    }
    
    public void dispose ()
    {
        if (m_dspTask != null)
        {
            m_dspTask = null;
        }

        if (m_symbolPackage != null)
        {
            m_symbolPackage = null;
        }

        if (m_ofsSymbolPackage != null)
        {
            m_ofsSymbolPackage = null;
        }

        super.dispose();
    }

    protected void setIDECPU (IDECPU IDECPU)
    {
        super.setIDECPU (IDECPU);
        
        // The lookup runs only while no task is held, so a later CPU change keeps the first task
        // found, while a failed lookup is retried on the next call.
        if (m_dspTask == null)
        {
            setDspTask (IDECPU);
            
            synchronizeWithIDE ();
        }    
    }
    
    protected void setDspTask (IDECPU IDECPU)
    {
        if (IDECPU != null)
        {
            IApplication application   = null;
            IDspBoards   dspBoards     = null;

            // A failure fetching the application is printed and leaves dspBoards null, so no task
            // or symbol manager is set.
            try
            {
                application = CCStudioIDEAdapter.getCCStudioApplication();
                
                if (application != null)
                {
                    dspBoards = application.getDspBoards();

                    application = null;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (dspBoards != null)
            {
                m_dspTask = getDspTask (dspBoards, IDECPU.toString());

                dspBoards = null;

                if (m_dspTask != null)
                    m_symbolManager = m_dspTask.getSymbolManager();
            }
        }
    }

    protected IDspTask getDspTask ()
    {
        return m_dspTask;
    }

    /**
     * Returns the first task, in board order and then task order, whose full path name equals the
     * session name exactly, or null. Resetting dspTask after each mismatch makes a non-null value
     * after the inner loop mean a match on that board.
     */
    protected IDspTask getDspTask (IDspBoards dspBoards, String sSessionName)
    {
        IDspTask dspTask = null;

        for (int i = 0; i < dspBoards.getCount(); i++)
        {
            IDspBoard dspBoard = dspBoards.getItem (i);
            IDspTasks dspTasks = dspBoard.getDspTasks();

            for (int j = 0; j < dspTasks.getCount(); j++)
            {
                dspTask = dspTasks.getItem (j);

                if (sSessionName.equals(dspTask.getFullPathName()))
                    break;
                
                dspTask = null;
            }

            dspTasks = null;
            dspBoard = null;

            if (dspTask != null)
                break;
        }

        return dspTask;
    }

    public void setGenFunction (boolean genFunction)
    {
        super.setGenFunction (genFunction);
        
        if (m_ofsSymbolPackage != null)
        {
            m_ofsSymbolPackage.setGenFunction (genFunction);
        }
    }

    public void setFunctionsNode (Element functionsNode)
    {
        super.setFunctionsNode (functionsNode);
        
        if (m_ofsSymbolPackage != null)
        {
            m_ofsSymbolPackage.setFunctionsNode (functionsNode);
        }
    }

    public ISymbolFile loadSymbols (String sFileName, long nCodeOffset, long nDataOffset)
    {
        // A non-null base result is returned as is, skipping the add and event below.
        ISymbolFile symbolFile = super.loadSymbols(sFileName, nCodeOffset, nDataOffset);

        if (symbolFile != null)
            return symbolFile;

        if ((getIDECPU() != null) && (m_symbolManager != null))
        {
            ISymbolPackage symbolFilePackage = null;

            if (m_symbolPackage != null)
            {
                m_symbolPackage = null;
            }

            // The engine package is fetched again on every load, replacing the previous reference.
            m_symbolPackage = m_symbolManager.getSymbolPackage();

            // A file matches when the engine's file name, made absolute, equals sFileName exactly.
            // With no match, symbolFilePackage stays null and is still passed to
            // CCStudioSymbolFile.
            for (int i = 0; i < m_symbolPackage.getNumSymbolFiles(); i++)
            {
                File file = new File (m_symbolPackage.getSymbolFileName(i));

                if (file.getAbsolutePath().equals(sFileName))
                {
                    symbolFilePackage = m_symbolPackage.getSymbolFileSymbolPackage (i);
                    break;
                }
            }

            symbolFile = new CCStudioSymbolFile (symbolFilePackage, this, sFileName, nCodeOffset, nDataOffset);
        }
        else
        {
            // No CPU, or no debug task for it: load the file through the object file symbol manager.
            m_ofsSymbolPackage = ((CCStudioSymbolManager) getSymbolManager()).getOFSSymbolManager().getSymbolPackage 
                                                         (
                                                          new String[] {sFileName},
                                                          new long[]   {nCodeOffset},
                                                          new long[]   {nDataOffset},
                                                          null
                                                         );

            // The new package starts with the current settings, matching what setGenFunction and
            // setFunctionsNode forward to it later.
            m_ofsSymbolPackage.setGenFunction   (isGenFunction   ());
            m_ofsSymbolPackage.setFunctionsNode (getUserFunctionsNode());
            
            ISymbolFile[] symbolFiles = m_ofsSymbolPackage.getSymbolFiles();

            // Only the first returned file is used; a null or empty result returns null without
            // recording anything or firing an event.
            if ((symbolFiles != null) && (symbolFiles.length > 0))
            {
                symbolFile = symbolFiles[0];
            }
            else
                return null;
        }

        // Both routes record the file in the shared list and then fire event 0.
        m_aSymbolFiles.add (symbolFile);

        fireEvent (0);
        
        return symbolFile;
    }
        
    public void removeAllSymbolFiles ()
    {
        // Both package references are cleared after the base class removes its files, so later
        // settings changes are no longer forwarded.
        super.removeAllSymbolFiles();
        
        m_symbolPackage    = null;
        m_ofsSymbolPackage = null;
    }
}
