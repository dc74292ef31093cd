package com.ibm.hwmca.fw.util;

import java.util.ArrayList;
import java.util.Iterator;

/**
 *	The QueryFilePath object returns the file path for a file based on a set of
 *	file names, file masks and file paths.
 */

public class QueryFilePath
{
	private static final boolean debug = false;
	private String _tmpMask;
	private String _tmpFn;
	private String _fileName;
	
	private boolean _moreMaskParsing;
	private boolean _foundPath;
	
	//	various integers used for parsing
	private int _begIndex;
	private int _endIndex;
	private int _countStars;
	private int _countQuestionMarks;
	
	//	Array List containing the set of masks and paths for the product.
	private ArrayList _dfcMask;
	private ArrayList _dfcPath;
	
	private static final String TRACE_MASKT = "XDFCQFPT";
	private static final String TRACE_MASKD = "XDFCQFPD";
	private static final String TRACE_MASKF = "XDFCQFPF";

	/**
	 *	Constructor taking the file name and the parallel lists of masks and paths.
	 */
	public QueryFilePath(String fileName, ArrayList dfcMask, ArrayList dfcPath)
	{
		// The two lists are parallel: each path belongs to the mask at the same index. A mask
		// without a path makes getFilePath throw.
		_dfcMask = dfcMask;
		_dfcPath = dfcPath;
		_fileName = fileName;
		_tmpFn = fileName;
	}
	
	/**
	 *	Returns the path belonging to the first mask that matches the file name,
	 *	or an empty string if no mask matches.
	 */
	public String getFilePath()
	{
		String filePath = "";
		_foundPath = false;
		
		Iterator iteratorFilePath = _dfcPath.iterator();
		Iterator iteratorMask = _dfcMask.iterator();
		// Masks are tried in order and the first match wins; no match, or no masks, gives an empty
		// string.
		while (iteratorMask.hasNext() && !_foundPath)
		{
		
			int indexStar = 0;
			int indexQuestionMark = 0;
			_tmpMask = (String)iteratorMask.next();
			filePath = (String)iteratorFilePath.next();
			// Matching consumes _tmpFn, so each mask starts from the full name.
			_tmpFn = _fileName;
	      
			_moreMaskParsing = true;
			_foundPath = false;

			//	Process the question marks at the end of the mask.
			while(_moreMaskParsing && _tmpMask.endsWith("?"))
			{
				//	when the tmpFn file name length is less than one, this means we have used up all the characters
				//  in the file name, but the mask has not been used up yet, so there is no match.
				if(_tmpFn.length() < 1)
				{
					// The name ran out first, so there is no match; this also skips the main loop.
					_moreMaskParsing = false;
					_foundPath = false;
				}
				else
				{
					// Each trailing '?' takes exactly one character off the end, so "a.???"
					// matches "a.txt" but "a.??" does not.
					_tmpFn = _tmpFn.substring(0, _tmpFn.length()-1);
					_tmpMask = _tmpMask.substring(0,_tmpMask.length() - 1);
				}
			}

			while(_moreMaskParsing)
			{
				//	Find the position of the first star and the first question mark.
				indexStar = _tmpMask.indexOf("*");
				indexQuestionMark = _tmpMask.indexOf("?");

				//	no stars and no question marks 
				if ((indexStar == -1) && (indexQuestionMark == -1))
				{
					if(_tmpMask.equals(_tmpFn))
					{
						_foundPath = true;
					}
					else
					{
						_foundPath = false;
					}
					_moreMaskParsing = false;
					break;
				}
		
				//	There is a question mark in the first position on the mask; it is handled below.
				else if ((indexQuestionMark == 0) && (indexStar != 0))
					;
				else
				{
					if (indexStar == -1)
						indexStar = Integer.MAX_VALUE;
					if (indexQuestionMark == -1)
						indexQuestionMark = Integer.MAX_VALUE;
					
					//	the string occurring before the star does not map to the file, no match
					if (indexStar < indexQuestionMark)
					{
						compareString(indexStar, "*");
					}
				
					//	Process the text before the question marks.
					else if (indexQuestionMark < indexStar)
					{
						compareString(indexQuestionMark, "?");
					}
				}
				
				// Any literal prefix is consumed by now, so the mask starts with a wildcard.
				int tmpMaskLen = _tmpMask.length();
										
				if (_moreMaskParsing)
				{
					//	count the number of question marks and stars before the start of text.
					countUntilChars();
					
					//	The rest of the mask consists only of stars, so this is a match
					if (tmpMaskLen == _countStars)
					{
						_moreMaskParsing = false;
						_foundPath = true;
					}
						
					//	the mask contains question marks; the characters they cover
					//	will be pulled off the front of the file name and the mask.
					else if (_countQuestionMarks != 0)
					{
						processQuestionMarks();
						if (_moreMaskParsing && (_countStars == 0))
						{
							_tmpMask = _tmpMask.substring(_countQuestionMarks);
						}
					}
				
					//	process the difference between the mask and the file name after the stars
					if (_moreMaskParsing && (_countStars != 0))
					{
						processTextAfterStar();
					}
				}
			}
		}
		
		if (_foundPath)
			return filePath;
		else
			return "";
	}
	
	/**
	 *	Compare the string in the _tmpMask from the beginning of the string to the index.
	 */
	 private void compareString(int index, String marker)
	 {
		String partMask = _tmpMask.substring(0, index);
		if (!_tmpFn.startsWith(partMask))
		{
			_moreMaskParsing = false;
			_foundPath = false;
		}
		else
		{
			_foundPath = true;
			_tmpFn = _tmpFn.substring(index);
			_tmpMask = _tmpMask.substring(index);
		}
	 }
	
	/**
	 * Counts the wildcards before the first literal and records that run as _begIndex to
	 * _endIndex; for "*?ab*c" that is one star, one '?', 2 and 3. Because the mask starts with a
	 * wildcard, _begIndex 0 means no literal is left.
	 */
	private void countUntilChars()
	{
		int tmpMaskLen = _tmpMask.length();
		String chToCompare;
		_endIndex = 0;
		_begIndex = 0;
		_countQuestionMarks = 0;
		_countStars = 0;
		
		for (int i =0; i < tmpMaskLen; i++)
		{
			chToCompare = _tmpMask.substring(i, i+1);

			if (chToCompare.equals("?"))
				_countQuestionMarks++;
			else if (chToCompare.equals("*"))
				_countStars++;
			// we have reached the set of characters before a star or question mark
			else
			{
				//	set beginning index
				_begIndex = i;
				_endIndex = _begIndex;
				for (int j = i+1; j < tmpMaskLen; j++)
				{
					chToCompare = _tmpMask.substring(j, j+1);
					//	set ending index
					if ((!chToCompare.equals("?")) && (!chToCompare.equals("*")))
						_endIndex = j;
					else
					{
						j = tmpMaskLen;
					}
				}
				i = tmpMaskLen;
			}
		}
	}
	
	/**
	 * A run that ends the mask must end the name. Otherwise the name is cut after the first
	 * occurrence, with no retry: "*ab*" against "xaby" leaves "*" and "y", which then match.
	 */
	private void processTextAfterStar()
	{
		String partMask = _tmpMask.substring(_begIndex, _endIndex+1);
		if (_tmpMask.substring(_begIndex).length() == partMask.length())
		{
			if (_tmpFn.endsWith(partMask))
			{
				_moreMaskParsing = false;
				_foundPath = true;
			}
			else
			{
				_moreMaskParsing = false;
				_foundPath = false;
			}
		}
		else
		{
			int indexOfStr = _tmpFn.indexOf(partMask);
			if (indexOfStr == -1)
			{
				_moreMaskParsing = false;
				_foundPath = false;
			}
			else
			{
				_tmpMask = _tmpMask.substring(_endIndex+1);
				_tmpFn = _tmpFn.substring(indexOfStr+partMask.length());
			}
		}
	}
	
	/**
	 * Takes one name character per '?'. With no literal left, an empty name matches and leftover
	 * characters match only if a star can take them.
	 */
	private void processQuestionMarks()
	{
		int tmpFnLen = _tmpFn.length();
		if (tmpFnLen < _countQuestionMarks)
		{
			_moreMaskParsing = false;
			_foundPath = false;
		}
		else
		{
			_tmpFn = _tmpFn.substring(_countQuestionMarks);
			if (_tmpFn.length() == 0)
			{
				if (_begIndex == 0)
				{
					_moreMaskParsing = false;
					_foundPath = true;
				}
				else
				{
					_moreMaskParsing = false;
					_foundPath = false;
				}
			}
			else if ((_begIndex == 0) && (_countStars == 0))
			{
				_moreMaskParsing = false;
				_foundPath = false;
			}
			else if ((_begIndex == 0) && (_countStars != 0))
			{
				_moreMaskParsing = false;
				_foundPath = true;
			}
		}
	}
}
