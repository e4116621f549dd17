// Stand-in for the IDE debug engine's symbol packages, in memory. The top-level package lists the
// program files that the IDE part adds to it; a file's package answers the lookups from the
// sections, symbols, functions and l-value expressions added to it. Addresses are compared as
// 32-bit unsigned values, symbols are kept in address order, and memory pages are not told apart.
package com.ti.debug.engine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SymbolPackage implements ISymbolPackage
{
    private final List<String>         m_asFileNames   = new ArrayList<> ();
    private final List<ISymbolPackage> m_aFilePackages = new ArrayList<> ();
    private final List<ISectionInfo>   m_aSections     = new ArrayList<> ();
    private final List<SymbolInfo>     m_aSymbols      = new ArrayList<> ();
    private final List<FunctionInfo>   m_aFunctions    = new ArrayList<> ();
    private final Map<String, ILValue> m_lValues       = new HashMap<> ();

    private static long unsigned (long nAddress)
    {
        return nAddress & 0xFFFFFFFFL;
    }

    public SymbolPackage addSymbolFile (String sFileName, ISymbolPackage symbolPackage)
    {
        m_asFileNames.add (sFileName);
        m_aFilePackages.add (symbolPackage);
        return this;
    }

    public SymbolPackage add (SectionInfo section)
    {
        section.m_nNumber = m_aSections.size ();
        m_aSections.add (section);
        return this;
    }

    public SymbolPackage add (SymbolInfo symbol)
    {
        m_aSymbols.add (symbol);
        m_aSymbols.sort (Comparator.comparingLong (s -> unsigned (s.m_nAddress)));
        return this;
    }

    public SymbolPackage add (FunctionInfo function)
    {
        m_aFunctions.add (function);
        return this;
    }

    public SymbolPackage addLValue (String sExpression, ILValue lValue)
    {
        m_lValues.put (sExpression, lValue);
        return this;
    }

    public int getNumSymbolFiles ()
    {
        return m_asFileNames.size ();
    }

    public String getSymbolFileName (int nIndex)
    {
        return m_asFileNames.get (nIndex);
    }

    public ISymbolPackage getSymbolFileSymbolPackage (int nIndex)
    {
        return m_aFilePackages.get (nIndex);
    }

    private List<SymbolInfo> getGlobals ()
    {
        return m_aSymbols.stream ().filter (SymbolInfo::isGlobal).toList ();
    }

    public int getNumGlobals ()
    {
        return getGlobals ().size ();
    }

    public ISymbolInfo getGlobalInfo (int nIndex)
    {
        return getGlobals ().get (nIndex);
    }

    public int getNumFunctions ()
    {
        return m_aFunctions.size ();
    }

    public IFunctionInfo getFunctionInfo (int nIndex)
    {
        return m_aFunctions.get (nIndex);
    }

    public int getNumSections ()
    {
        return m_aSections.size ();
    }

    public ISectionInfo getSectionInfo (int nIndex)
    {
        return m_aSections.get (nIndex);
    }

    /**
     * The first symbol at nAddress or, when not exact, the nearest one below it.
     */
    public ISymbolInfo lookupSymbol (int nAddress, int nPage, boolean bExactMatch)
    {
        ISymbolInfo symbolInfo = null;

        for (SymbolInfo symbol : m_aSymbols)
        {
            if (unsigned (symbol.m_nAddress) == unsigned (nAddress))
                return symbol;

            if (unsigned (symbol.m_nAddress) > unsigned (nAddress))
                break;

            if (!bExactMatch)
                symbolInfo = symbol;
        }

        return symbolInfo;
    }

    /**
     * The symbols from nMinAddress to nMaxAddress, both included.
     */
    public ISymbolInfoList lookupSymbols (int nMinAddress, int nMaxAddress, int nPage)
    {
        List<ISymbolInfo> aFound = new ArrayList<> ();

        for (SymbolInfo symbol : m_aSymbols)
        {
            if ((unsigned (symbol.m_nAddress) >= unsigned (nMinAddress)) && (unsigned (symbol.m_nAddress) <= unsigned (nMaxAddress)))
                aFound.add (symbol);
        }

        return new ISymbolInfoList ()
        {
            public int getCount ()
            {
                return aFound.size ();
            }

            public ISymbolInfo getItem (int nIndex)
            {
                return aFound.get (nIndex);
            }
        };
    }

    /**
     * The function from whose start to whose end (excluded) nAddress lies; one with no end address
     * holds its start address only.
     */
    public IFunctionInfo lookupFunctionAddress (int nAddress)
    {
        for (FunctionInfo function : m_aFunctions)
        {
            long nStart = unsigned (function.m_nStartAddress);
            long nEnd   = (function.m_nEndAddress == -1) ? nStart + 1 : unsigned (function.m_nEndAddress);

            if ((unsigned (nAddress) >= nStart) && (unsigned (nAddress) < nEnd))
                return function;
        }

        return null;
    }

    public IFunctionInfo lookupFunctionName (String sName)
    {
        return m_aFunctions.stream ().filter (f -> f.getName ().equals (sName)).findFirst ().orElse (null);
    }

    public Collection<ISymbolInfo> lookupGlobals (String sName)
    {
        return getGlobals ().stream ().filter (s -> s.getName ().equals (sName)).map (s -> (ISymbolInfo) s).toList ();
    }

    public ISymbolInfo lookupLabelName (String sName)
    {
        return m_aSymbols.stream ().filter (s -> !s.isGlobal () && s.getName ().equals (sName)).findFirst ().orElse (null);
    }

    public ILValue lookupLValue (String sExpression)
    {
        return m_lValues.get (sExpression);
    }
}
