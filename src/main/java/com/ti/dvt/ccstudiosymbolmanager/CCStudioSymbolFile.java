/*
 * Adapts a symbol package from the debug engine to the symbol manager's AbstractSymbolFile, so
 * that symbol, function and section queries on a loaded program answer from the engine's global,
 * function, label and section tables. Most lookups first ask the base class and its caches, then
 * query the engine, wrap each hit in a CCStudioSymbol and cache the outcome, including a null
 * result. For function lookups the fallbacks run in order: debug info, then user-defined ranges
 * from the package's XML node, then a function range generated from neighbouring symbols.
 * Disassembly state ranges come separately, from a JOFS parse of the object file on disk. Engine
 * calls that fail with an XPCOM exception make the code re-query the target connection and carry
 * on with what it has.
 */
package com.ti.dvt.ccstudiosymbolmanager;

import com.ti.debug.engine.IDspValue;
import com.ti.debug.engine.IFunctionInfo;
import com.ti.debug.engine.ILValue;
import com.ti.debug.engine.ILocation;
import com.ti.debug.engine.ISectionInfo;
import com.ti.debug.engine.ISymbolInfo;
import com.ti.debug.engine.ISymbolInfoList;
import com.ti.debug.engine.ISymbolPackage;
import com.ti.debug.engine.IValue;
import com.ti.dvt.ofssymbolmanager.JOFS;
import com.ti.dvt.symbolmanager.AbstractSymbolFile;
import com.ti.dvt.symbolmanager.ISymbol;

import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CCStudioSymbolFile extends AbstractSymbolFile
{
	/**
	 * Engine-side package for this one file; every engine query checks it for null first, and
	 * dispose() clears it.
	 */
	private ISymbolPackage m_symbolFilePackage = null;
	
	/**
	 * The 16- and 32-bit disassembly state codes are stored as JOFS enum ordinals, so the state
	 * values that cacheStateRange fills in can be compared against them.
	 */
	public CCStudioSymbolFile(ISymbolPackage symbolFilePackage, com.ti.dvt.symbolmanager.ISymbolPackage symbolPackage, String strFilename, long dwCodeOffset, long dwDataOffset)
	{
		super(symbolPackage, strFilename, dwCodeOffset, dwDataOffset);
		m_nDisassembly_State_Size_e16Bit = JOFS.ofs_Disassembly_State_Size.e16Bit.ordinal();
		m_nDisassembly_State_Size_e32Bit = JOFS.ofs_Disassembly_State_Size.e32Bit.ordinal();
		m_symbolFilePackage = symbolFilePackage;
	}
	
    /**
     * Lets the engine package be released even when dispose() is never called.
     */
    protected void finalize() throws Throwable
    {
        dispose();
        super.finalize();
    }

    public void dispose()
    {
    	if (m_symbolFilePackage != null)
    	{
    		m_symbolFilePackage = null;
    	}
    	
    	super.dispose();
    }
    
    /**
     * Endianness is asked of the package's DSP task for page 0 only, whatever page an address is
     * on.
     */
    public boolean isBigEndian()
    {   	
    	return ((CCStudioSymbolPackage)m_symbolPackage).getDspTask().isBigEndian((short)0);
    }
    
	/**
	 * Runs at most once with success: m_nStateRange stays negative until a parse succeeds, so a
	 * failed read is retried on the next call. The method is synchronized so two threads cannot
	 * both parse the file and swap the three arrays under each other.
	 */
	protected synchronized void cacheStateRange()
	{
        if (m_nStateRange >= 0) return;
        
        // A zero handle means the parser could not be created; the method gives up and leaves the
        // state range uncached.
        long ofs = JOFS.createOFS();
        if (ofs == 0)
        {
        	return;
        }
	
		// force use of Pass1 in the CSS JOFS parser
 		JOFS.do_pass_1_enhancements(ofs);
 		
        // read state information
        long ofsSymbolFile = JOFS.readObjectFile(ofs, this.getSymbolFileName());
        
        // The error text comes from the parser when the file was read, and from a local message
        // when it was not; any text other than "0" counts as a failure.
        String sErrorMsg = null;
        
        if (ofsSymbolFile == 0)
        {
        	sErrorMsg = new StringBuffer("Unable to read File:").append(this.getSymbolFileName()).toString();
        }
        else
		{
        	sErrorMsg = JOFS.getOFSErrorMessage(ofs);
		}
	    	
	    if (!sErrorMsg.equals("0"))
		{
			System.err.println(sErrorMsg);
			// The parser handle is deleted on both the failure path and the success path, so no
			// exit leaks it.
			JOFS.deleteOFS(ofs);
			return;
		}

        int nStateRange = JOFS.get_num_state_ranges(ofsSymbolFile);
        
        // All three arrays get the same length so that start, end and state at one index describe
        // a single range.
        m_anStateStart = new long[nStateRange];
        m_anStateEnd = new long[nStateRange];
        m_anState = new int[nStateRange];
        
        JOFS.get_state_range(ofsSymbolFile, m_anStateStart, m_anStateEnd, m_anState);
        
        // Set only after the arrays are filled, so a caller that sees a count of zero or more also
        // sees complete arrays.
        m_nStateRange = nStateRange;
        
        JOFS.deleteOFS(ofs);
        ofs = 0;
	}
    
	/**
	 * Symbols are counted as globals plus functions. If either engine count throws an XPCOM
	 * exception, that part adds 0 and the other is still counted; any other runtime exception is
	 * rethrown.
	 */
	public int getNumberSymbols()
	{
		if (m_symbolFilePackage != null)
		{
			int nNumGlobals = 0;
			try
			{
				nNumGlobals = m_symbolFilePackage.getNumGlobals();
			}
			catch (RuntimeException e)
			{
				// The exception is recognised by its class name under either of two package names,
				// not by a catch on a typed exception.
				if (e.getClass().getName().equals("com.ti.xpcom.XPCOMException") || e.getClass().getName().equals("org.mozilla.xpcom.XPCOMException"))
				{
					if (m_symbolPackage != null)
					{
						m_symbolPackage.getIDECPU().isTargetConnected(); // re-query the connection state
					}
				}
				else
				{
					throw e;
				}
			}
			int nNumFunctions=0;
			try
			{
				nNumFunctions = m_symbolFilePackage.getNumFunctions();
			}
			catch (RuntimeException e)
			{
				if (e.getClass().getName().equals("com.ti.xpcom.XPCOMException") || e.getClass().getName().equals("org.mozilla.xpcom.XPCOMException"))
				{
					if (m_symbolPackage != null)
					{
						m_symbolPackage.getIDECPU().isTargetConnected(); // re-query the connection state
					}
				}
				else
				{
					throw e;
				}
			}
			return nNumGlobals + nNumFunctions;
		}

		return 0;
	}

	/**
	 * Uses one index space with globals first and functions after. With 5 globals and 3 functions,
	 * index 6 maps to function 6 - 5 = 1, and index 8 is out of range and returns null.
	 */
	public ISymbol getSymbolByIndex(int nIndex)
	{
		int nTotalSymbols = getNumberSymbols();
		if ((nIndex < 0) || (nIndex >= nTotalSymbols))
		{
			return null;
		}

		ISymbolInfo symbolInfo = null;
		IFunctionInfo functionInfo = null;

		if (m_symbolFilePackage != null)
		{
			int nGlobals = m_symbolFilePackage.getNumGlobals();
			if (nIndex < nGlobals)
			{
				symbolInfo = m_symbolFilePackage.getGlobalInfo(nIndex);
			}
			else
			{
				functionInfo = m_symbolFilePackage.getFunctionInfo(nIndex - nGlobals);
			}

			// Exactly one of the two infos is non-null here; the address is passed as -1 and not
			// worked out at this point.
			return new CCStudioSymbol(symbolInfo, functionInfo, null, -1, this);
		}

		return null;
	}
	
    /**
     * Base-class cache hits win. Otherwise the loop walks the CPU's memory pages. With global
     * priority it returns the first global among the address matches. Without it, it returns the
     * first page's lookupSymbol hit.
     */
    public ISymbol getBestSymbolByAddress(long dwAddress, boolean bExactMatch, boolean bGlobalPriority)
    {
        ISymbol bestSymbol = super.getBestSymbolByAddress(dwAddress, bExactMatch, bGlobalPriority);
        if (bestSymbol != null)
        {
        	return bestSymbol;
        }

        ISymbolInfo symbolInfo = null;
		int nPages = getSymbolPackage().getIDECPU().getMemoryPages().length;
        // query symbols on all memory pages
        for (int nPage = 0; nPage < nPages; nPage++)
        {
        	if (bGlobalPriority)
        	{
       			ISymbol[] symbols = getSymbolByAddress(dwAddress, bExactMatch);
       			if (symbols != null)
       			{
	       			// When no match is global, bestSymbol is left holding the last symbol
	       			// examined, and that symbol is what gets cached and returned after the loop.
	       			for (ISymbol symbol : symbols)
					{
	       				bestSymbol = symbol;
	       				if (bestSymbol.isGlobal())
						{
	       					cacheSymbol(dwAddress, bestSymbol);
	       					return bestSymbol;
						}
					}
       			}
        	}
        	else
        	{
		        try
		        {
					if (m_symbolFilePackage != null)
					{
			            // The engine takes a 32-bit int address, so the upper bits of dwAddress
			            // are dropped here.
			            symbolInfo = m_symbolFilePackage.lookupSymbol((int) dwAddress, nPage, bExactMatch);
					}
		        }
		        catch (RuntimeException e)
		        {
		            if (e.getClass().getName().equals("com.ti.xpcom.XPCOMException") || e.getClass().getName().equals("org.mozilla.xpcom.XPCOMException"))
		        	{
		            	if (m_symbolPackage != null)
						{
			            	m_symbolPackage.getIDECPU().isTargetConnected(); // re-query the connection state
						}
		        	}
		            else
		        	{
		        		throw e;
		        	}
		        }
		
				if (symbolInfo != null)
				{
					bestSymbol = new CCStudioSymbol(symbolInfo, null, null, dwAddress, this);
					cacheSymbol(dwAddress, bestSymbol);
					
					return bestSymbol;
				}
        	}
        }

		// A miss is cached too, as null, so the same address is not looked up in the engine again.
		cacheSymbol(dwAddress, bestSymbol);

        return bestSymbol;
    }
    
    /**
     * Works in two passes. The first pass collects the symbols at exactly dwAddress on every page,
     * and with bExactMatch it keeps only those whose absolute value equals the address. If that
     * finds nothing usable, a second pass adds each page's nearest symbol from lookupSymbol.
     */
    public ISymbol[] getSymbolByAddress(long dwAddress, boolean bExactMatch)
    {
        ISymbolInfoList symbolInfoList = null;
        ISymbolInfo symbolInfo = null;
		int nPages = getSymbolPackage().getIDECPU().getMemoryPages().length;
        ArrayList<ISymbol> aSymbol = new ArrayList<ISymbol>();
		try
        {
        	// query symbols on all memory pages
			for (int nPage = 0; nPage < nPages; nPage++)
        	{
				if (m_symbolFilePackage != null)
				{
		            symbolInfoList = m_symbolFilePackage.lookupSymbols((int) dwAddress, (int) dwAddress, nPage);
				}
	            if (symbolInfoList != null)
	            {
		            for (int i = 0; i < symbolInfoList.getCount(); i++)
		            {
		                symbolInfo = symbolInfoList.getItem(i);
						CCStudioSymbol symbol = new CCStudioSymbol(symbolInfo, null, null, dwAddress, this);
						if (!bExactMatch || symbol.getAbsoluteValue() == dwAddress)
						{
	                    aSymbol.add(symbol);
						}
		            }
		            symbolInfoList = null;
	            }
        	}
            		
			// By Java precedence this reads (found something && first name non-empty) ||
			// bExactMatch. An exact-match query therefore always returns here, as an empty array
			// when nothing matched, never as null.
			if ((aSymbol.size() > 0) && (aSymbol.get(0).getSymbolName().length() != 0) || bExactMatch)
			{
				// return raw symbols if exists
				return aSymbol.toArray(new ISymbol[0]);
			}

			//if nothing could be found by exact address, try to find label by start address
			for (int nPage = 0; nPage < nPages; nPage++)
        	{
				if (m_symbolFilePackage != null)
				{
					symbolInfo = m_symbolFilePackage.lookupSymbol((int) dwAddress, nPage, bExactMatch);
				}
				
				if (symbolInfo != null)
				{
					aSymbol.add(new CCStudioSymbol(symbolInfo, null, null, dwAddress, this));
				}
        	}
        }
        catch (RuntimeException e)
        {
            // After an XPCOM failure, whatever symbols were already collected are still returned
            // below.
            if (e.getClass().getName().equals("com.ti.xpcom.XPCOMException") || e.getClass().getName().equals("org.mozilla.xpcom.XPCOMException"))
        	{
        		if (m_symbolPackage != null)
				{
        			m_symbolPackage.getIDECPU().isTargetConnected(); // re-query the connection state
				}
        	}
            else
        	{
        		throw e;
        	}
        }
		if (aSymbol.size() == 0) return null;

        return aSymbol.toArray(new ISymbol[0]);
    }
	    
    /**
     * Prefers the lvalue's location address over its value, and masks either one to 32 bits. For
     * example, a DSP value of -1 comes back as 0xFFFFFFFF (4294967295). The result is -1 only when
     * lValue is null or neither source yields a DSP value.
     */
    protected long getValue(ILValue lValue)
    {
    	long dwLocation = -1;

    	if (lValue == null)
    	{
    		return dwLocation;
    	}
    	
    	IDspValue dspValueLocation = null;

    	if (lValue.hasLocation())
    	{
    		ILocation ccstudioLocation = lValue.getLocation();
    		if (ccstudioLocation != null)
    		{
    			IValue ccstudioLocationValue = ccstudioLocation.getAddress();
    			if (ccstudioLocationValue != null)
    			{
    				dspValueLocation = ccstudioLocationValue.getDspValue();
    				if (dspValueLocation != null)
    				{
    					dwLocation = dspValueLocation.toLong();
    					dwLocation &= 0xFFFFFFFFL;
    					dspValueLocation = null;
    				}
    				ccstudioLocationValue = null;
    			}
    			ccstudioLocation = null;
    		}
    	}
    	else if (lValue.hasValue())
    	{
    		IValue dataValue = lValue.getValue();
    		if (dataValue != null)
    		{
    			dspValueLocation = dataValue.getDspValue();
    			if (dspValueLocation != null)
    			{
    				dwLocation = dspValueLocation.toLong();
    				dwLocation &= 0xFFFFFFFFL;
    				dspValueLocation = null;
    			}
    			dataValue = null;
    		}
    	}
    	lValue = null;

    	return dwLocation;
    }
    
	/**
	 * Searches in a fixed order: functions with a non-empty signature, then globals and then
	 * labels with a non-empty mangled name, and finally any lvalue, whose address comes from
	 * getValue. An XPCOM failure makes the method return null, not throw.
	 */
	public ISymbol getSymbolByName(String sName)
	{
		if ((sName == null) || (sName.length() == 0))
		{
			return null;
		}

        try
        {
			if (m_symbolFilePackage != null)
			{
				// first check if the name is a function
				IFunctionInfo functionInfo = m_symbolFilePackage.lookupFunctionName(sName);
				if (functionInfo != null)
				{
					String sLinkageName = functionInfo.getName();
					// Only the signature decides acceptance; the name read on the line above is
					// overwritten.
					sLinkageName = functionInfo.getSignature();
					if ((sLinkageName != null) && (sLinkageName.length() > 0))
					{
			        	return new CCStudioSymbol(null, functionInfo, null, -1, this);
					}
					functionInfo = null;
				}

				Collection<ISymbolInfo> globals = m_symbolFilePackage.lookupGlobals(sName);
				
				// The first matching global with a mangled name wins, so the order of the
				// collection returned by lookupGlobals decides which duplicate is used.
				for (ISymbolInfo symbolInfo : globals)
				{
					if (symbolInfo != null)
					{
						String sLinkageName = symbolInfo.getName();
						sLinkageName = symbolInfo.getMangledName();
						if ((sLinkageName != null) && (sLinkageName.length() > 0))
						{
				        	return new CCStudioSymbol(symbolInfo, null, null, -1, this);
						}
						symbolInfo = null;
					}
				}

				// try looking for labels
				ISymbolInfo symbolInfo = m_symbolFilePackage.lookupLabelName(sName);
				if (symbolInfo != null)
				{
					String sLinkageName = symbolInfo.getName();
					sLinkageName = symbolInfo.getMangledName();
					if ((sLinkageName != null) && (sLinkageName.length() > 0))
					{
			        	return new CCStudioSymbol(symbolInfo, null, null, -1, this);
					}
					symbolInfo = null;
				}

		        // could not find function/global/label, try looking for a lValue
		        ILValue lValue = m_symbolFilePackage.lookupLValue(sName);

		        if (lValue != null)
		        {
	            	long dwLocation = getValue(lValue);
		            // A symbol built from the name and its resolved address alone, with no symbol
		            // or function info attached.
		            return new CCStudioSymbol(null, null, sName, dwLocation, this);
		        }
			}

			return null;
        }
        catch (RuntimeException e)
        {
            if (e.getClass().getName().equals("com.ti.xpcom.XPCOMException") || e.getClass().getName().equals("org.mozilla.xpcom.XPCOMException"))
        	{
        		if (m_symbolPackage != null)
				{
        			m_symbolPackage.getIDECPU().isTargetConnected(); // re-query the connection state
				}
            	return null;
        	}
            else
        	{
        		throw e;
        	}
        }
	}

	/**
	 * Partial debug info is only accounted for when the package generates functions
	 * (isGenFunction).
	 */
	boolean _supportFunctionWithPartialDebugInfo() {
		if (m_symbolPackage.isGenFunction())
			return true;
		return false;
	}
	
	/**
	 * Reads the full long value but keeps only the low 32 bits; a null value, or one with no DSP
	 * value, gives -1.
	 */
	long _getAddressValue(IValue valueAddr)
	{
		long dwAddr = -1;
		if (valueAddr == null) {
			return dwAddr;
		}
		IDspValue dspValueAddr = valueAddr.getDspValue();
		if (dspValueAddr != null) {
			dwAddr = dspValueAddr.toLongLong();
			dwAddr &= 0xFFFFFFFFL;
		}
	    
	    return dwAddr;
	}
	
	long _getEndAddress(IFunctionInfo functionInfo) {
		long dwEndAddress = -1;
		if (functionInfo == null) {
			return dwEndAddress;
		}
		IValue physicalEndAddr = functionInfo.getPhysicalEndAddress();
		dwEndAddress = _getAddressValue(physicalEndAddr);
		
		return dwEndAddress;
	}
	
	/**
	 * A function counts as partial when its physical end address is undefined by
	 * isAddressUndefined, for example when the end value was null and -1 came back.
	 */
	boolean _isPartialFunction(IFunctionInfo functionInfo) {
		long dwEndAddress = _getEndAddress(functionInfo);
		if (isAddressUndefined(dwEndAddress))
			return true;
		return false;
	}
	
	/**
	 * In function-generation mode, functions without a defined end address are hidden, so the
	 * generation path below builds a range for them.
	 */
	IFunctionInfo _lookupFunctionByAddress(long addr)
	{
		IFunctionInfo functionInfo = null;
		functionInfo = m_symbolFilePackage.lookupFunctionAddress((int) addr);
		if (_supportFunctionWithPartialDebugInfo() && _isPartialFunction(functionInfo)) {
			functionInfo = null;
		}
    	
    	return functionInfo;
	}
	
    /**
     * A pair with nAddress equal to nLoadAddress, or nLoadAddress of -1, is a virtual address; any
     * other pair is a physical load address. Every lookup stage caches its result under the
     * original address pair before returning.
     */
    public ISymbol getFunctionSymbolByAddress(long nAddress, long nLoadAddress, boolean bInphysical)
    {
    	ISymbol functionSymbol = super.getFunctionSymbolByAddress(nAddress, nLoadAddress, bInphysical);
    	if (functionSymbol != null)
    	{
    		return functionSymbol;
    	}

        IFunctionInfo functionInfo = null;

        try
        {
        	if ((nAddress == nLoadAddress) || (nLoadAddress == -1)) // virtual address
        	{
				if (m_symbolFilePackage != null)
				{
					functionInfo = _lookupFunctionByAddress(nAddress);
				}
            	
				if ((functionInfo != null) && (functionInfo.getName().length() > 0))
				{
					// Functions whose names begin with "$" are paired with the symbol info of a
					// non-"$" symbol at the same address, when one exists; that makes the readable
					// name available.
					if (functionInfo.getName().startsWith("$"))
					{
						// bInphysical is passed as the exact-match flag of getSymbolByAddress.
						ISymbol[] symbols = getSymbolByAddress(nAddress, bInphysical);
						
						if (symbols != null)
						{
							for (ISymbol symbol : symbols)
							{
								if (!symbol.getSymbolName().startsWith("$") && (symbol instanceof CCStudioSymbol))
								{
									functionSymbol = new CCStudioSymbol(((CCStudioSymbol)symbol).getSymbolInfo(), functionInfo, null, -1, this);
									cacheFunction(nAddress, nLoadAddress, functionSymbol);
									return functionSymbol;
								}
							}
						}
					}
					
					functionSymbol = new CCStudioSymbol(null, functionInfo, null, -1, this);
					cacheFunction(nAddress, nLoadAddress, functionSymbol);
					return functionSymbol;
				}
        	}
        	else // physical address
        	{
				if (m_symbolFilePackage != null)
				{
					// find the function whose section load range contains the physical address
					ISectionInfo sectionInfo = null;
					int nFunctions = m_symbolFilePackage.getNumFunctions();
					// Physical addresses are resolved by a linear scan over all functions, testing
					// each function's section load range.
					for (int i = 0; i < nFunctions; i++)
					{
						functionInfo = m_symbolFilePackage.getFunctionInfo(i);
						sectionInfo = functionInfo.getSection();
						if (sectionInfo != null)
						{
							// Section lengths are in bytes, but addresses count addressable units.
							// With 16-bit units, a 0x200-byte section loaded at 0x8000 covers
							// 0x100 units, which is 0x8000 to 0x80FF.
							int nDataSize = m_symbolPackage.getIDECPU().getAddressableDataSizeInBits((short)sectionInfo.getOverlayRunPage()) / 8;
							long dwSectionAddress = sectionInfo.getLoadLocation() & 0xFFFFFFFFL;
							long dwSectionLength = (sectionInfo.getLength() & 0xFFFFFFFFL) / nDataSize;
							if ((nLoadAddress >= dwSectionAddress) && (nLoadAddress < dwSectionAddress + dwSectionLength))
							{
								sectionInfo = null;
								functionSymbol = new CCStudioSymbol(null, functionInfo, null, -1, this);
								cacheFunction(nAddress, nLoadAddress, functionSymbol);
								return functionSymbol;
							}
						}
						sectionInfo = null;
					}
				}
            	// Later stages match user ranges and symbols against the load address itself.
            	nAddress = nLoadAddress;
       		}

			// User functions are child elements of a "userFunctions" node, each with name,
			// startAddress and endAddress attributes. The end address is exclusive, so a range of
			// 0x100 to 0x200 does not contain 0x200.
			if ((m_symbolPackage.getUserFunctionsNode() != null) && m_symbolPackage.getUserFunctionsNode().getTagName().equals("userFunctions"))
			{
				Node userFunctionNode = m_symbolPackage.getUserFunctionsNode().getFirstChild();
	            
				while (userFunctionNode != null)
				{
					if (userFunctionNode instanceof org.w3c.dom.Element)
					{
						Element userFunction = (org.w3c.dom.Element)userFunctionNode;
						String strName = userFunction.getAttribute("name");
						String strStartAddress = userFunction.getAttribute("startAddress");
						long nStartAddress;
						// Values with a "0x" prefix are read as hex and all others as decimal, so
						// "0x100" and "256" give the same number. A malformed value throws
						// NumberFormatException, which the catch below rethrows.
						if (strStartAddress.startsWith("0x"))
						{
							strStartAddress = strStartAddress.substring(2);
							nStartAddress = Long.parseLong(strStartAddress, 16);
						}
						else
						{
							nStartAddress = Long.parseLong(strStartAddress);
						}

						String strEndAddress = userFunction.getAttribute("endAddress");
						long nEndAddress;
						if (strEndAddress.startsWith("0x"))
						{
							strEndAddress = strEndAddress.substring(2);
							nEndAddress = Long.parseLong(strEndAddress, 16);
						}
						else
						{
							nEndAddress = Long.parseLong(strEndAddress);
						}
						
						if ((nAddress >= nStartAddress) && (nAddress < nEndAddress))
						{
							functionSymbol = new CCStudioSymbol(null, null, strName, nStartAddress, nEndAddress, this);
							cacheFunction(nAddress, nLoadAddress, functionSymbol);
							return functionSymbol;
						}
					}
					
					userFunctionNode = userFunctionNode.getNextSibling();
				}
			}
            
            if (m_symbolPackage.isGenFunction() && (m_symbolFilePackage != null))
            {           	
            	// Generate function symbol based on scope range of existing symbol
            	CCStudioSymbol symbolStart = (CCStudioSymbol)getBestSymbolByAddress((int)nAddress, false);
            	if (symbolStart == null)
            	{
            		// No symbol at or below the address: nothing to generate from.
            		cacheFunction(nAddress, nLoadAddress, null);
            		return null;
            	}
            	ISymbolInfo symbolInfoStart = symbolStart.getSymbolInfo();
            	ISymbolInfo symbolInfoEnd = null;
            	// The search for the next symbol above nAddress uses page 0 and windows of
            	// 'increment' addresses. The window size doubles whenever 250 ms pass without a
            	// hit, so long gaps are covered faster.
            	int increment = 1024;
            	long time = System.currentTimeMillis();
            	
            	int minAddr = (int)nAddress + 1;
            	int maxAddr = (int)nAddress;
            	ISymbolInfoList symbolInfoEndList = null;
            	
            	while (maxAddr != -1)
            	{        		
            		// The window end advances only while it stays below -1 - increment as a signed
            		// int; otherwise it becomes -1, and the loop ends after one last query. For
            		// nAddress 0x1000, -1025 > 4096 is false, so the single query spans 0x1001 to
            		// -1.
            		maxAddr = (-1 - increment > maxAddr) ? maxAddr + increment : -1;
            		symbolInfoEndList = m_symbolFilePackage.lookupSymbols(minAddr, maxAddr, 0);
            		if (symbolInfoEndList.getCount() > 0) break;
            		minAddr += increment;

            		// increase linear search range every 250ms
            		if (System.currentTimeMillis() > time + 250)
            		{
            			increment *= 2;
            			time = System.currentTimeMillis();
            		}
            	}        	

            	symbolInfoEnd = (symbolInfoEndList == null || symbolInfoEndList.getCount() <= 0) ? null : symbolInfoEndList.getItem(0);
            	ISymbol symbolEnd = (symbolInfoEnd != null) ? new CCStudioSymbol(symbolInfoEnd, null, null, -1, this) : null;
            	
            	String strName = symbolStart.getSymbolName();
            	long nStartAddress = symbolStart.getAbsoluteValue();
            	// The generated range ends one address before the next symbol. When no later
            	// symbol is found it ends at 0xFFFFFFFF.
            	long nEndAddress = (symbolEnd != null ? symbolEnd.getAbsoluteValue() - 1 : 0xFFFFFFFFL);

				if (m_symbolFilePackage != null)
				{
					functionInfo = _lookupFunctionByAddress(symbolStart.getAbsoluteValue());
				}            	
            	
            	if ((functionInfo != null) && (functionInfo.getName().length() > 0))
            	{           		
            		ISymbol preFunctionSymbol = new CCStudioSymbol(null, functionInfo, null, -1, this);
            		
            		// When a fully described function already covers the start symbol, the
            		// generated range begins at that function's end and carries no symbol name.
            		if (((preFunctionSymbol.getAbsoluteValue() <= nStartAddress) && (nStartAddress < preFunctionSymbol.getEndAddress())))
            		{
            			nStartAddress = preFunctionSymbol.getEndAddress();
            			strName = "";            			
            		}
            	}
				
            	// Builds a name from the range and the start symbol name, for example start
            	// 0x2000, end 0x20ff and name foo give "unknown_0x2000_0x20ff_foo". The absolute
            	// value is then moved to the possibly adjusted start.
            	functionSymbol = new CCStudioSymbol(symbolInfoStart, null, new StringBuilder("unknown_0x").append(Long.toHexString(nStartAddress)).append("_").append("0x").append(Long.toHexString(nEndAddress)).append("_").append(strName).toString(), -1, this);
            	((CCStudioSymbol)functionSymbol).setAbsoluteValue(nStartAddress);

            	cacheFunction(nAddress, nLoadAddress, functionSymbol);
            	return functionSymbol;
            }
        }
        catch (RuntimeException e)
        {
            if (e.getClass().getName().equals("com.ti.xpcom.XPCOMException") || e.getClass().getName().equals("org.mozilla.xpcom.XPCOMException"))
        	{
        		if (m_symbolPackage != null)
				{
        			m_symbolPackage.getIDECPU().isTargetConnected(); // re-query the connection state
				}
        	}
            else
        	{
        		throw e;
        	}
        }

        // Reached after an XPCOM failure, or when no stage matched; the result, usually null, is
        // cached either way.
        cacheFunction(nAddress, nLoadAddress, functionSymbol);
        return functionSymbol;
	}
	
    public ISymbol getFunctionSymbolByName(String sName)
    {
    	if ((sName == null) || (sName.length() == 0))
    	{
    		return null;
    	}

    	// Cuts a parameter list off the name, so "main(int)" becomes "main". A '(' at index 0 is
    	// kept, because the result would be an empty name.
    	int iCharacter = sName.indexOf('(');
    	if (iCharacter > 0)
    	{
    		sName = sName.substring(0, iCharacter);
    	}

		if (m_symbolFilePackage != null)
        {
			IFunctionInfo functionInfo = m_symbolFilePackage.lookupFunctionName(sName);

			if (functionInfo != null)
			{
				String sLinkageName = functionInfo.getName();
				// Unlike getSymbolByName, this accepts any function whose plain name is non-empty,
				// with no signature check.
				if ((sLinkageName != null) && (sLinkageName.length() > 0))
				{
		        	return new CCStudioSymbol(null, functionInfo, null, -1, this);
				}
			}
        }

    	return null;
    }

	protected ISectionInfo getSectionByAddress(long nAddress, long nLoadAddress)
	{
		return getSectionByAddress(nAddress, nLoadAddress, false);
	}
	
    /**
     * Returns the first section whose range holds the address. The range uses run addresses for
     * virtual requests and load addresses for physical ones, and its length is in addressable
     * units as in getFunctionSymbolByAddress. With bGetData set, sections whose first byte cannot
     * be read are skipped, and the scan goes on.
     */
    protected ISectionInfo getSectionByAddress(long nAddress, long nLoadAddress, boolean bGetData)
    {
    	ISectionInfo sectionInfo = null;
    	
        if (m_symbolFilePackage != null)
        {
			int numSections = m_symbolFilePackage.getNumSections();
			long dwAddress1, dwAddress2, dwSectionAddress;
			int nDataSize;
			boolean bRunAddress = ((nAddress == nLoadAddress) || (nLoadAddress == -1)); // virtual address
			
			for (int i = 0; i < numSections; i++)
			{
				sectionInfo = m_symbolFilePackage.getSectionInfo(i);
				
				if (bRunAddress)
				{
					dwAddress1 = nAddress;
					dwSectionAddress = sectionInfo.getRunLocation() & 0xFFFFFFFFl;
				}
				else
				{
					dwAddress1 = nLoadAddress; // physical address
					dwSectionAddress = sectionInfo.getLoadLocation() & 0xFFFFFFFFl;
				}

				nDataSize = m_symbolPackage.getIDECPU().getAddressableDataSizeInBits((short)sectionInfo.getOverlayRunPage()) / 8;
				long dwSize = (sectionInfo.getLength() & 0xFFFFFFFFl) / nDataSize;
				dwAddress2 = dwSectionAddress + dwSize;
				
				if ((dwAddress1 >= dwSectionAddress) && (dwAddress1 < dwAddress2))
				{
					if (bGetData)
					{
						byte[] b = sectionInfo.getData(0,1); // only accept sections with readable data
						if (b != null)
						{
							return sectionInfo;
						}
					}
					else
					{
						return sectionInfo;
					}
				}
				// Cleared on each miss, so null comes back when the loop ends without a match.
				sectionInfo = null;
			}
        }
        
        return sectionInfo;
    }
    
	/**
	 * With bInphysical set, a name is returned only when the address is exactly the section's
	 * start address.
	 */
	public String getSectionNameByAddress(long nAddress, long nLoadAddress, boolean bInphysical)
	{
		ISectionInfo sectionInfo = getSectionByAddress(nAddress, nLoadAddress);
		
		if (sectionInfo == null)
		{
			return null;
		}
		
		long dwAddress1, dwSectionAddress;
		// if (nAddress OR nLoadAddress is a logical address) OR (they are the same) then interpret nAddress as virtual address else interpret nLoadAddress as physical address
		if ((nAddress != nLoadAddress) && (nLoadAddress != -1))
		{
			dwAddress1 = nLoadAddress;
			dwSectionAddress = sectionInfo.getLoadLocation() & 0xFFFFFFFFl;
		}
		else
		{
			dwAddress1 = nAddress; // virtual address
			dwSectionAddress = sectionInfo.getRunLocation() & 0xFFFFFFFFl;
		}
		
		if (bInphysical && (dwSectionAddress != dwAddress1))
		{
			sectionInfo = null;
			return null;
		}
		
		String sSectionName = sectionInfo.getName();
		sectionInfo = null;

		return sSectionName;
	}
	
    /**
     * Returns the number of bytes copied into anSectionData, 0 when the address falls in no
     * readable code or data section.
     */
    public long getSectionDataByAddress(long nAddress, long nLoadAddress, byte[] anSectionData)
    {
    	long nDataRead = 0;
    	
    	ISectionInfo sectionInfo = getSectionByAddress(nAddress, nLoadAddress, true);
		
		if (sectionInfo == null)
		{
			return nDataRead;
		}
		
		if (!sectionInfo.isCode() && !sectionInfo.isData())
		{
			sectionInfo = null;
			return nDataRead;
		}
		
		long dwAddress1, dwSectionAddress;
		// if (nAddress OR nLoadAddress is a logical address) OR (they are the same) then interpret nAddress as virtual address else interpret nLoadAddress as physical address
		if ((nAddress != nLoadAddress) && (nLoadAddress != -1))
		{
			dwAddress1 = nLoadAddress;
			dwSectionAddress = sectionInfo.getLoadLocation() & 0xFFFFFFFFl;
		}
		else
		{
			dwAddress1 = nAddress; // virtual address
			dwSectionAddress = sectionInfo.getRunLocation() & 0xFFFFFFFFl;
		}

		// The unit offset is turned into a byte offset. With the section run at 0x1000, the
		// address 0x1004 and 16-bit units, the offset is 4 * 2 = 8 bytes.
		int nOffset = (int)(dwAddress1 - dwSectionAddress);
		int nDataSize = m_symbolPackage.getIDECPU().getAddressableDataSizeInBits((short)sectionInfo.getOverlayRunPage()) / 8;
		nOffset *= nDataSize;
		
		if (nOffset >= 0)
		{
			// The copy below assumes getData returns no more bytes than were asked for,
			// anSectionData.length.
			byte[] b = sectionInfo.getData(nOffset, anSectionData.length);
			
			if (b != null)
			{
				nDataRead = b.length;
				System.arraycopy(b, 0, anSectionData, 0, b.length);
			}
			else
			{
				nDataRead = 0;
			}
		}
		else
		{
			nDataRead = 0;
		}
		
		sectionInfo = null;
		
		return nDataRead;
    }

	/**
	 * For byte-addressed memory the base class handles the string. Otherwise 256 units are read,
	 * and the first byte of each unit is packed into consecutive positions before the result is
	 * cut at the first NUL.
	 */
	public String getSectionStringDataByAddress(long nAddress, long nLoadAddress)
	{
		ISectionInfo sectionInfo = getSectionByAddress(nAddress, nLoadAddress);
		
		if (sectionInfo == null)
		{
			return null;
		}
		
		// the data size in bytes
		int nDataSize = m_symbolPackage.getIDECPU().getAddressableDataSizeInBits((short)sectionInfo.getOverlayRunPage()) / 8;

		// use parent if byte addressable data
		if (nDataSize == 1) // 8-bits are 1 byte
		{
			return super.getSectionStringDataByAddress(nAddress, nLoadAddress);
		}
		
		// No return value is checked: bytes that are not read stay zero, and that ends the string
		// early.
		byte[] anData = new byte[256 * nDataSize];
		getSectionDataByAddress(nAddress, nLoadAddress, anData);
		// Packing runs in place. With 2-byte units, the bytes H,0,i,0,0,0 become H,i,0 at the
		// front, so the string is "Hi". The bytes after the packed part are left unchanged.
		int nCharacterIndex = 1; // first character is already in place
		int i;
		
		// skip padding bytes, note: nDataSize should not be 1 here, see return above
		for (i = nDataSize; i < anData.length; i += nDataSize)
		{
			anData[nCharacterIndex] = anData[i];
			nCharacterIndex++;
		}
		
		// Decoded with the platform default charset.
		String sData = new String(anData);
		
		int idxTerminator = sData.indexOf((char) 0);

		if (idxTerminator >= 0)
		{
			sData = sData.substring(0, idxTerminator);
		}
		
		return sData;
	}

	public int getNumSections()
	{
		if (m_symbolFilePackage != null)
		{
			return m_symbolFilePackage.getNumSections();
		}
		
		return 0;
	}

	/**
	 * Section accessors index the engine's section table directly and mask addresses and lengths
	 * to 32 bits. Without a package they return -1, null or false.
	 */
	public long getSectionAddress(int nSectionNumber)
	{
		if (m_symbolFilePackage != null)
		{
			ISectionInfo sectionInfo = m_symbolFilePackage.getSectionInfo(nSectionNumber);
			
			return sectionInfo.getRunLocation() & 0xFFFFFFFFl;
		}
		
		return -1;
	}

	public long getSectionLoadAddress(int nSectionNumber)
	{
		if (m_symbolFilePackage != null)
		{
			ISectionInfo sectionInfo = m_symbolFilePackage.getSectionInfo(nSectionNumber);
			
			return sectionInfo.getLoadLocation() & 0xFFFFFFFFl;
		}
		
		return -1;
	}

	public long getSectionLength(int nSectionNumber)
	{
		if (m_symbolFilePackage != null)
		{
			ISectionInfo sectionInfo = m_symbolFilePackage.getSectionInfo(nSectionNumber);
			
			return sectionInfo.getLength() & 0xFFFFFFFFl;
		}
		
		return -1;
	}

	public String getSectionName(int nSectionNumber)
	{
		if (m_symbolFilePackage != null)
		{
			ISectionInfo sectionInfo = m_symbolFilePackage.getSectionInfo(nSectionNumber);
			
			return sectionInfo.getName();
		}
		
		return null;
	}

	public boolean isCodeSection(int nSectionNumber)
	{
		if (m_symbolFilePackage != null)
		{
			ISectionInfo sectionInfo = m_symbolFilePackage.getSectionInfo(nSectionNumber);
			
			return sectionInfo.isCode();
		}
		
		return false;
	}

	public boolean isDataSection(int nSectionNumber)
	{
		if (m_symbolFilePackage != null)
		{
			ISectionInfo sectionInfo = m_symbolFilePackage.getSectionInfo(nSectionNumber);
			
			return sectionInfo.isData();
		}
		
		return false;
	}
}
