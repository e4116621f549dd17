/*
 * Wraps a debug engine symbol description and function description as one symbol for the symbol
 * manager. Both constructors pass everything to create, which derives the name, address, bit size
 * and flags from the two descriptions, with function data overriding symbol data for the address.
 * Both descriptions stay in use afterward: section queries, lexical scopes and line info fall back
 * to them when the base class has no answer, and what they compute is written back into the base
 * class as the end address or cached line info. dispose drops both references.
 */
package com.ti.dvt.ccstudiosymbolmanager;

import com.ti.debug.engine.IDspValue;
import com.ti.debug.engine.IFunctionInfo;
import com.ti.debug.engine.ILValue;
import com.ti.debug.engine.ILineInfo;
import com.ti.debug.engine.ILocation;
import com.ti.debug.engine.IRawMemoryRange;
import com.ti.debug.engine.ISectionInfo;
import com.ti.debug.engine.ISymbolInfo;
import com.ti.debug.engine.IValue;
import com.ti.dvt.symbolmanager.AbstractSymbol;
import com.ti.dvt.symbolmanager.ISymbol;
import com.ti.dvt.symbolmanager.ISymbolFile;

import java.util.Arrays;
import java.util.Comparator;

public class CCStudioSymbol extends AbstractSymbol
{
    /**
     * Engine descriptions kept after create for the later lookups; either may be null, and dispose
     * clears both.
     */
    private ISymbolInfo       m_symbolInfo;
    private IFunctionInfo     m_functionInfo;
    
    /**
     * Same as the other constructor, but records a known end address first; create never changes
     * the end address.
     */
    public CCStudioSymbol (
                           ISymbolInfo   symbolInfo,
                           IFunctionInfo functionInfo,
                           String        sSymbolName,
                           long          nAbsoluteValue,
                           long          nEndAddress,
                           ISymbolFile   symbolFile
                          )
    {
        super (symbolFile);
        
        setEndAddress (nEndAddress);
        
        create (symbolInfo, functionInfo, sSymbolName, nAbsoluteValue, symbolFile);
    }

    public CCStudioSymbol (
                           ISymbolInfo   symbolInfo,
                           IFunctionInfo functionInfo,
                           String        sSymbolName,
                           long          nAbsoluteValue,
                           ISymbolFile   symbolFile
                          )
    {
        super (symbolFile);
        
        create (symbolInfo, functionInfo, sSymbolName, nAbsoluteValue, symbolFile);
    } 

    /**
     * Fills the base class fields in a fixed order: the passed name and value first, then symbol
     * info may replace them, then function info may replace the value again and add the function
     * flags, and last a signature is made from the name if none is set. Example: a function whose
     * physical start reads 0x80001000 ends with absolute value 0x80001000, whatever was passed in
     * or read from the symbol's location.
     */
    public void create (
                        ISymbolInfo   symbolInfo,
                        IFunctionInfo functionInfo,
                        String        sSymbolName,
                        long          nAbsoluteValue,
                        ISymbolFile   symbolFile
                       )
    {
        m_symbolInfo   = symbolInfo;
        m_functionInfo = functionInfo;

        setSymbolName   (sSymbolName);
        setAbsoluteValue(nAbsoluteValue);

        if (m_symbolInfo != null)
        {
            // A name supplied by the caller wins over the engine's name.
            if (sSymbolName == null)
                setSymbolName (m_symbolInfo.getName());

            ILValue lValue = m_symbolInfo.getLValue();
            if (lValue != null)
            {
                // An lvalue with a location is marked global and takes its address and bit size
                // from that location. One with only a value leaves global unset and uses the value
                // itself as the address.
                if (lValue.hasLocation())
                {
                    setGlobal (true);
                    ILocation location = lValue.getLocation();
                    if (location != null)
                    {
                        if (location.hasRawMemoryRange())
                        {
                            IRawMemoryRange rawMemoryRange = location.getRawMemoryRange();

                            setBitSize (rawMemoryRange.getBitSize());

                            rawMemoryRange = null;
                        }
                        
                        IValue address = location.getAddress ();
                        if (address != null)
                        {
                            IDspValue dspValue = address.getDspValue();
                            if (dspValue != null)
                            {
                                // Addresses are 32-bit; drop any sign extension.
                                setAbsoluteValue (dspValue.toLong ()&0x00000000FFFFFFFFL);

                                dspValue = null;
                            }
                            address = null;
                        }

                        location = null;
                    }
                }
                else
                    if (lValue.hasValue())
                    {
                        IValue value = lValue.getValue();
                        if (value != null)
                        {
                            IDspValue dspValue = value.getDspValue();
                            if (dspValue != null)
                            {
                                // Same 32-bit masking as for location addresses; for example, a
                                // value of -1 becomes 0xFFFFFFFF (4294967295).
                                setAbsoluteValue (dspValue.toLong ()&0x00000000FFFFFFFFL);

                                dspValue = null;
                            }
                            value = null;
                        }                   
                    }
                lValue = null;
            }
        }

        if (m_functionInfo != null)
        {
            setFunction   (true);
            setInlined    (m_functionInfo.isInlined   ());
            setTrampoline (m_functionInfo.isTrampoline());
            
            // The name and signature are taken from the function only when no name is set by this
            // point, so a supplied name or a symbol name leaves the function's signature unused.
            if (getSymbolName() == null)
            {
                setSymbolName (m_functionInfo.getName());
                setFullSignature (m_functionInfo.getSignature());
            }
            
            // Any category string containing Library marks the symbol as library code, and the
            // scan stops at the first match.
            for (int i = 0; i < m_functionInfo.getNumCategories(); i++)
            {
                String sCategory = m_functionInfo.getCategory(i);

                if (sCategory.contains("Library"))
                {
                    setLibrary (true);
                    break;
                }
            }

            // For functions the physical start address always replaces the value set above. When
            // it cannot be read, the value becomes -1 instead of keeping the earlier one.
            IValue value = m_functionInfo.getPhysicalStartAddress();
            if (value != null)
            {
                IDspValue dspValue = value.getDspValue(); 
                if (dspValue != null)
                {
                    setAbsoluteValue (dspValue.toLong ()&0x00000000FFFFFFFFL);
                    
                    dspValue = null;
                }
                else
                    setAbsoluteValue (-1);
                
                value = null;
            }
            else
                setAbsoluteValue (-1);
        }

        // Guarantees a non-empty signature: a name of main with no signature gives main(), and a
        // null name gives null().
        if ((getFullSignature() == null) || getFullSignature().equals(""))
            setFullSignature (getSymbolName() + "()");
    }

    /**
     * Drops the engine references when the object is collected.
     */
    protected void finalize() throws Throwable
    {
        dispose ();
        
        super.finalize();
    }

    public void dispose ()
    {
        if (m_symbolInfo != null)
        {
            m_symbolInfo = null;
        }

        if (m_functionInfo != null)
        {
            m_functionInfo = null;
        }
    }
    
    protected ISymbolInfo getSymbolInfo() {
        return m_symbolInfo;
    }

    protected IFunctionInfo getFunctionInfo() {
        return m_functionInfo;
    }

    /**
     * Renders name@address with the address in decimal, for example foo@4096.
     */
    public String toString()
    {
        return new StringBuffer (getSymbolName()).append('@').append(getAbsoluteValue()).toString();
    }

    /**
     * Method to set the absolute value associated with the symbol.
     */
    protected void setAbsoluteValue (long nAbsoluteValue)
    {
        super.setAbsoluteValue(nAbsoluteValue);
    }

    /**
     * Symbol info is preferred over function info when both exist; returns -1 when neither
     * supplies a section.
     */
    public int getSectionNumber()
    {
        int nSectionNumber = -1;

        ISectionInfo sectionInfo = null;

        if (m_symbolInfo != null)
            sectionInfo = m_symbolInfo.getSection();
        else
            if (m_functionInfo != null)
                sectionInfo = m_functionInfo.getSection();

        if (sectionInfo != null)
        {
            nSectionNumber = sectionInfo.getNumber();

            sectionInfo = null;
        }

        return nSectionNumber;
    }

    /**
     * Uses the same lookup order as getSectionNumber and returns null when no section is found.
     */
    public String getSectionName()
    {
        String sSectionName = null;

        ISectionInfo sectionInfo = null;

        if (m_symbolInfo != null)
            sectionInfo = m_symbolInfo.getSection();
        else
            if (m_functionInfo != null)
                sectionInfo = m_functionInfo.getSection();

        if (sectionInfo != null)
        {
            sSectionName = sectionInfo.getName();

            sectionInfo = null;
        }

        return sSectionName;
    }

    /**
     * A base class result of -1 is read as unknown. A function then counts as one range, and
     * anything else as none; every other base result passes through unchanged.
     */
    public int getNumLocationRanges ()
    {
        int result = super.getNumLocationRanges();
        
        if (result == -1)
            if (m_functionInfo != null)
                return 1;
            else
                return 0;
        else
            return result;
    }

    /**
     * Fills element 0 of both arrays. When the base class leaves both at -1 and this is a
     * function, start becomes the absolute value and end the masked physical end address. If the
     * end address cannot be read, the end stays -1 and that -1 is still stored through
     * setEndAddress.
     */
    public void getLexicalScopes (long[] anStartAddress, long[] anEndAddress)
    {
        super.getLexicalScopes (anStartAddress, anEndAddress);
        
        if ((anStartAddress[0] == -1) && (anEndAddress[0] == -1) && (m_functionInfo != null))
        {
            IValue value                    = null;
            IDspValue dspValue              = null;

            anStartAddress[0] = getAbsoluteValue();

            value = m_functionInfo.getPhysicalEndAddress();
            if (value != null)
            {
                dspValue = value.getDspValue();
                if (dspValue != null)
                {
                    anEndAddress[0] = dspValue.toLong ()&0x00000000FFFFFFFFL;
                    
                    dspValue = null;
                }

                value = null;
            }

            setEndAddress(anEndAddress[0]);
        }
    }

    public ISymbol.FunctionLineInfo[] getFunctionLineInfo ()
    {
        ISymbol.FunctionLineInfo[] aFunctionLineInfo = super.getFunctionLineInfo();
        
        if (aFunctionLineInfo != null)
            return aFunctionLineInfo;
        else
        {
            if (m_functionInfo != null)
            {
                ILineInfo lineInfo = m_functionInfo.getStaticLineInfo(); 
                
                int nFunctionLineInfo = lineInfo.getNumLineEntries();
                if (nFunctionLineInfo > 0)
                {
                    aFunctionLineInfo = new ISymbol.FunctionLineInfo[nFunctionLineInfo];
                  
                    for (int i = 0; i < nFunctionLineInfo; i++)
                    {
                        aFunctionLineInfo[i] = new ISymbol.FunctionLineInfo (
                                                               lineInfo.getFileFullName(i).getFullPath(), 
                                                               lineInfo.getBeginAddress(i), 
                                                               lineInfo.getLineNum(i),
                                                               0
                                                              );
                    }

                    // Entries are ordered by begin address; for example, entries at 0x120 and
                    // 0x100 become 0x100, 0x120.
                    Arrays.sort(aFunctionLineInfo, new Comparator<ISymbol.FunctionLineInfo>()
                    {
                        public int compare (ISymbol.FunctionLineInfo arg0, ISymbol.FunctionLineInfo arg1)
                        {
                            return Long.valueOf(arg0.getLineAddress()).compareTo(Long.valueOf(arg1.getLineAddress()));
                        } 
                    });
                    
                    cacheFunctionLineInfo (aFunctionLineInfo);
                    
                    return aFunctionLineInfo;
                }
            }
            else
            if (m_symbolInfo != null)
            {
                aFunctionLineInfo = new ISymbol.FunctionLineInfo[1];

                aFunctionLineInfo[0] = new ISymbol.FunctionLineInfo (
                                                                       m_symbolInfo.getFileFullName().getFullPath(), 
                                                                       getAbsoluteValue(), 
                                                                       0,0);
                
                cacheFunctionLineInfo (aFunctionLineInfo);

                return aFunctionLineInfo;
            }
        }
        return null;
    }
}
