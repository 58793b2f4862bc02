/*
 * Loads and saves named color arrays, kept in a name-to-colors map plus a list that records their
 * order. load reads the first line of the input to pick one of three nested parsers, clears both
 * collections, rewinds the reader and lets that parser fill them. The parsers write straight into
 * this instance's map and list, and they look up supported names through the persistence manager
 * that load stores first. save writes everything back in a single text format: a "name = count"
 * header, then one "r g b a" line per color, with the ramp first. setColorArray and
 * clearAllColorArrays edit the same two collections, so names and arrays stay paired.
 */
package com.quavilio.util.gui.coloreditor;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Class to adapt the various color file formats for the color editor
 */
public class ColorFileAdapter
{
	/**
	 * Holds the parser picked by the most recent load; it stays set after load returns.
	 */
	private ColorFileParser _currentColorFileParser;
	/**
	 * A HashMap keeps no order, so save and getColorArrayNames take their order from _mapOrderList
	 * instead.
	 */
	private Map<String, Color[]> _mapOfColorArrays;
	/**
	 * setColorArray keeps each name here once, but the parsers append without checking; a cmp file
	 * that repeats a name lists it twice while the map holds only the last array.
	 */
	private ArrayList<String> _mapOrderList;
	/**
	 * Set by load before any parser runs; all three parsers read supported names from it.
	 */
	private ColormapPersistenceManager _persistenceManager;

	/**
	 * Matched case-insensitively against the manager's supported names, and the manager's own
	 * spelling becomes the map key.
	 */
	private static final String POSITIVE_MF = "Positive MF";
	private static final String NEGATIVE_MF = "Negative MF";

	/**
	 * Constructor
	 */
	public 	ColorFileAdapter()
	{
		_mapOfColorArrays = new HashMap<String, Color[]>();
		_mapOrderList = new ArrayList<String>();
	} // end ctor

	/**
	 * Save method that saves this adapters contents to the specified file.
	 *
	 * @param file File to write to
	 * @throws java.io.IOException Thrown if there is an error writing to the file.
	 */
	public void	save(final File file) throws IOException
	{
		// FileOutputStream truncates an existing file, and the finally block closes it even when
		// save(out) throws.
		PrintWriter out = new PrintWriter(new FileOutputStream(file));
		
		try
		{
			save(out);
		} // end try
		finally
		{
			out.close();
		} // end finally
	} // end save method(1)

	/**
	 * Save method that saves this adapters contents to the specified PrintWriter
	 *
	 * @param out PrinterWriter to write to
	 * @throws java.io.IOException Thrown if there is an error writing.
	 */
	public void save(final PrintWriter out) throws IOException 
	{
		// With no arrays nothing is written, so the File overload leaves an empty file.
		if(_mapOfColorArrays.isEmpty())
			return;
		
		// The ramp is written first wherever it sits in the order list, but only under this exact
		// spelling.
		if(_mapOfColorArrays.containsKey("Color Ramp")) 
		{
			Color[] colorMap = _mapOfColorArrays.get("Color Ramp");
			// For a three-color ramp this writes "Color Ramp = 3" and then lines such as "255 0 0
			// 255"; because the first line contains "=", a later load reads the file with
			// cmpFileParser.
			out.println("Color Ramp = " + colorMap.length);
			for (int i = 0; i < colorMap.length; i++) 
			{
                // Use alpha value when writing colors
				out.println(colorMap[i].getRed() + " " + colorMap[i].getGreen() + " " + colorMap[i].getBlue() + " " + colorMap[i].getAlpha());
			}				
		}

		// The remaining arrays follow in list order, which is load order or the order set by
		// setColorArray.
		Iterator<String> iter = _mapOrderList.iterator();

		while (iter.hasNext()) 
		{
			String colorMapName = iter.next();
			
			// Null names are skipped. They arise when the persistence manager lists no "Positive
			// MF" or "Negative MF" name. Every other listed name must have a map entry, or its
			// length lookup fails. The ramp name in another letter case is written here.
			if(colorMapName != null && !colorMapName.equals("Color Ramp"))
			{
				Color[] colorMap = _mapOfColorArrays.get(colorMapName);

				// A zero-length array writes just "name = 0", which cmpFileParser stores at once
				// on reload.
				out.println(colorMapName + " = " + colorMap.length);
				
				for (int i = 0; i < colorMap.length; i++) 
				{
                    // Use alpha value when writing colors
					out.println(colorMap[i].getRed() + " " + colorMap[i].getGreen() + " " + colorMap[i].getBlue() + " " + colorMap[i].getAlpha());
				}
			}
		}

		// PrintWriter keeps its write errors to itself; checkError flushes and reports them.
		if(out.checkError())
		{
			// Raised only after every line has been attempted, so the output may already hold
			// partial data.
			throw new IOException("Error writing the colormap");
		}
	}

	/**
	 * Load method that loads this adapters contents using the specified colormap file and persistence manager.
	 *
	 * @param file File reference of the colormap file
	 * @param manager Persistence Manager
	 * @throws java.io.IOException Thrown if there is an error reading the file.
	 */
	public void load(final File file, final ColormapPersistenceManager manager) throws IOException
	{
		_persistenceManager = manager;
		
		// FileReader decodes with the platform default charset.
		BufferedReader in = new BufferedReader(new FileReader(file.getAbsolutePath()));
		
		try
		{
			load(in, manager);
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * The reader must support mark and reset, which BufferedReader does. If detecting the format
	 * reads past the 256-character mark limit, reset may throw.
	 */
	public void load(final BufferedReader in, final ColormapPersistenceManager manager) throws IOException
	{
		_persistenceManager = manager;
		in.mark(256);
		// The parser is chosen before anything is cleared, so an unknown format throws and the
		// previously loaded arrays stay in place.
		_currentColorFileParser = getFiletypeParser(in);
		_mapOfColorArrays.clear();
		_mapOrderList.clear();
		// Rewinds to the start so the parser reads the header line again itself.
		in.reset();
		// A parse failure (format RuntimeException, NumberFormatException, NoSuchElementException)
		// leaves whatever was stored before the failure.
		_currentColorFileParser.parse(in);
	}

	public String[] getColorArrayNames()
	{
		// Returns a new array in list order; it may contain null names from the Positive and
		// Negative MF lookups.
		String[] names = new String[_mapOrderList.size()];
		
		Iterator<String> iter = _mapOrderList.iterator();
		
		int count = 0;
		while (iter.hasNext()) 
		{
			names[count] = iter.next();
			count++;
		}
		
		return names;
	}

	public Color[] getColorArray(final String colorArrayName)
	{
		// Returns null for a name that isn't stored.
		if (!_mapOfColorArrays.containsKey(colorArrayName))
		{
			return null;
		}
		
		// Returns the stored array itself, so a caller's edits to it appear in a later save.
		return _mapOfColorArrays.get(colorArrayName);
	}

	/**
	 * Removing and re-adding moves the name to the end of the order: with [A, B, C], setting B
	 * gives [A, C, B]. List.remove drops only the first occurrence of the name.
	 */
	public void setColorArray(final String colorArrayName, final Color[] colorArray)
	{
		if(_mapOfColorArrays.containsKey(colorArrayName))
		{
			_mapOfColorArrays.remove(colorArrayName);
		}
		
		if(_mapOrderList.contains(colorArrayName))
		{
			_mapOrderList.remove(colorArrayName);
		}
		
		_mapOfColorArrays.put(colorArrayName, colorArray);
		_mapOrderList.add(colorArrayName);
	}

	public void clearAllColorArrays()
	{
		_mapOfColorArrays.clear();
		_mapOrderList.clear();
	}

	private ColorFileParser getFiletypeParser(final BufferedReader in) throws IOException
	{
		String line = in.readLine();
		
		// The order of the checks matters: a widget header such as "ncolors = 64" also contains
		// "=", so it must be matched before the cmp case.
		if(line.startsWith("ncolors "))
		{
			return new widgetFileParser();
		}
		else if (line.startsWith("ncolors:")) 
		{
			return new cgColorMapFileParser();
		} 
		else if (line.indexOf("=") >= 0) 
		{
			return new cmpFileParser();
		}
		else
		{
			// An unknown format raises a RuntimeException, not an IOException, so callers catching
			// only IOException won't see it.
			throw new RuntimeException("Uknown colormap file format");
		}
	}

	private interface ColorFileParser
	{
		void parse(BufferedReader in) throws IOException;
	}

	/**
	 * Reads blocks made of a header "name = n" followed by n whitespace-separated "r g b a" lines.
	 */
	private class cmpFileParser implements ColorFileParser
	{
		@Override
		public void parse(final BufferedReader in) throws IOException
		{
			String colorArrayName = null;
			int colorArraySize = 0;
			int count = 0;
			// True while the next line is expected to be a block header; it turns false while
			// color lines are being read.
			boolean isName = true;
			Color[] colorArray = null;
			String line;
			
			while((line = in.readLine()) != null)
			{
				if (isName) 
				{
					// "Background = 1" gives name "Background" and size 1; any tokens after the
					// second are ignored.
					StringTokenizer tokenizer = new StringTokenizer(line, "=");
					colorArrayName = tokenizer.nextToken().trim();
					colorArraySize = Integer.parseInt(tokenizer.nextToken().trim());
					colorArray = new Color[colorArraySize];
					isName = false;
					
					// The check ignores case, and the file's own spelling is kept as the key.
					if(_persistenceManager.isColorArrayNameCheckingEnabled())
					{
						String[] names = _persistenceManager.getSupportedColorArrayNames();
						boolean nameSupported = false;
						
						for (int i=0; i<names.length; i++)
						{
							if(names[i].equalsIgnoreCase(colorArrayName))
							{
								nameSupported = true;
								break;
							}
						}
						
						if(!nameSupported)
						{
							throw new RuntimeException("Colormap file format error --> the color array name: " +colorArrayName+ " is not supported");
						}
						
					}
					
					// An empty block has no color lines, so it is stored at once.
					if(colorArraySize == 0)
					{
						_mapOfColorArrays.put(colorArrayName, colorArray);
						_mapOrderList.add(colorArrayName);
						isName = true;
					}
				} 
				else 
				{
					StringTokenizer st = new StringTokenizer(line);
					int r = Integer.parseInt(st.nextToken().trim());
					int g = Integer.parseInt(st.nextToken().trim());
					int b = Integer.parseInt(st.nextToken().trim());
                    int a = Integer.parseInt(st.nextToken().trim());
                    
					// Color rejects any component outside 0 to 255 with IllegalArgumentException.
					colorArray[count++] = new Color(r, g, b, a);
                    
					// A block is stored only once its last color has been read, so input that ends
					// partway through a block drops that block.
					if(count >= colorArraySize)
					{
						_mapOfColorArrays.put(colorArrayName, colorArray);
						_mapOrderList.add(colorArrayName);
						isName = true;
						count = 0;
					} // end if
				} // end else
			} // end while
		}		
	}

	/**
	 * Reads a tab-separated format: the "ncolors:" line, eight keyword lines, rampsize color
	 * lines, then five labeled lines for background, foreground, positive fill, negative fill and
	 * highlight.
	 */
	private class cgColorMapFileParser implements ColorFileParser
	{
		@Override
		public void parse(final BufferedReader in) throws IOException
		{
			final int MAX_SIZE = 256;
			Color[] colorArray = null;
			String line;
			StringTokenizer token;
			
			in.mark(MAX_SIZE);
			// This first read skips the "ncolors:" line; the ramp length comes from the rampsize
			// line instead.
			line = in.readLine();
			line = in.readLine();
			
			// Parse transparent: property
			// Currently do nothing
			token = new StringTokenizer(line, "\t");
			if (!token.nextToken().equals("transparent:"))
			{
				throw new RuntimeException("Colormap file format error, \"transparent:\" expected");
			}
			
			// Parse palette property
			// Currently do nothing
			line = in.readLine();
			token = new StringTokenizer(line, "\t");
			if (!token.nextToken().equals("palette:"))
			{
				throw new RuntimeException("Colormap file format error, \"palette:\" expected");
			}
			
			// Parse rampsize property
			line = in.readLine();
			token = new StringTokenizer(line, "\t");
			if (!token.nextToken().equals("rampsize:"))
			{
				throw new RuntimeException("Colormap file format error, \"rampsize:\" expected");
			}
			// Integer.decode also accepts hex and leading-zero octal, so "rampsize:\t64" gives 64
			// but "010" gives 8.
			int rampSize = Integer.decode(token.nextToken());
			colorArray = new Color[rampSize];
			
			// Parse background property
			line = in.readLine();
			token = new StringTokenizer(line, "\t");
			if (!token.nextToken().equals("background:"))
			{
				throw new RuntimeException("Colormap file format error, \"background:\" expected");
			}
			
			// Parse foreground property
			line = in.readLine();
			token = new StringTokenizer(line, "\t");
			if (!token.nextToken().equals("foreground:"))
			{
				throw new RuntimeException("Colormap file format error, \"foreground:\" expected");
			}
			
			// Parse positiveFill property
			line = in.readLine();
			token = new StringTokenizer(line, "\t");
			if (!token.nextToken().equals("positivefill:"))
			{
				throw new RuntimeException("Colormap file format error, \"positivefill:\" expected");
			}
			
			// Parse negativeFill property
			line = in.readLine();
			token = new StringTokenizer(line, "\t");
			if (!token.nextToken().equals("negativefill:"))
			{
				throw new RuntimeException("Colormap file format error, \"negativefill:\" expected");
			}
			
			// Parse highlight property
			line = in.readLine();
			token = new StringTokenizer(line, "\t");
			if (!token.nextToken().equals("highlight:"))
			{
				throw new RuntimeException("Colormap file format error, \"highlight:\" expected");
			}
			
			// Parse Color Ramp
			int r, g, b, a;
			// An empty line is skipped without using up a ramp index. End of input leaves all
			// later slots null.
			for (int i = 0; i < rampSize; i++) 
			{
				line = in.readLine();
				
				if(line == null)
				{
					break;
				}
				else if (line.length() == 0) 
				{
					// Skip empty lines
					i--;
					continue;
				}
				
				token = new StringTokenizer(line, "\t");
				r = Integer.parseInt(token.nextToken().trim());
				g = Integer.parseInt(token.nextToken().trim());
				b = Integer.parseInt(token.nextToken().trim());
                a = Integer.parseInt(token.nextToken().trim());
				colorArray[i] = new Color(r, g, b, a);
			}
			// The ramp is stored even when the input ended early and left slots null.
			_mapOfColorArrays.put("Color Ramp", colorArray);
			_mapOrderList.add("Color Ramp");
			
			// Parse background
			line = in.readLine();
			// Each trailing line starts with a label, which is discarded; four tab-separated
			// components follow.
			token = new StringTokenizer(line, "\t");
			Color background;
			token.nextToken();
			r = Integer.parseInt(token.nextToken().trim());
			g = Integer.parseInt(token.nextToken().trim());
			b = Integer.parseInt(token.nextToken().trim());
            a = Integer.parseInt(token.nextToken().trim());
            
			background = new Color(r, g, b, a);
			Color[] backgroundArray = new Color[1];
			backgroundArray[0] = background;
			_mapOfColorArrays.put("Background", backgroundArray);
			_mapOrderList.add("Background");
			
			// Parse foreground
			line = in.readLine();
			token = new StringTokenizer(line, "\t");
			Color foreground;
			token.nextToken();
			r = Integer.parseInt(token.nextToken().trim());
			g = Integer.parseInt(token.nextToken().trim());
			b = Integer.parseInt(token.nextToken().trim());
            a = Integer.parseInt(token.nextToken().trim());
            
			foreground = new Color(r, g, b, a);
			Color[] foregroundArray = new Color[1];
			foregroundArray[0] = foreground;
			_mapOfColorArrays.put("Foreground", foregroundArray);
			_mapOrderList.add("Foreground");
			
			// Parse positiveFill
			line = in.readLine();
			token = new StringTokenizer(line, "\t");
			Color positiveFill;
			token.nextToken();
			r = Integer.parseInt(token.nextToken().trim());
			g = Integer.parseInt(token.nextToken().trim());
			b = Integer.parseInt(token.nextToken().trim());
            a = Integer.parseInt(token.nextToken().trim());
            
			positiveFill = new Color(r, g, b, a);
			Color[] positiveFillArray = new Color[1];
			positiveFillArray[0] = positiveFill;
			
			String[] names = _persistenceManager.getSupportedColorArrayNames();
			String positiveKey = null;
			
			for (int i=0; i<names.length; i++)
			{
				if(names[i].equalsIgnoreCase(POSITIVE_MF))
				{
					positiveKey = names[i];
					break;
				}
			}
			
			// HashMap accepts a null key, so a name missing from the manager is stored under null.
			_mapOfColorArrays.put(positiveKey, positiveFillArray);
			_mapOrderList.add(positiveKey);
			
			// Parse negativeFill
			line = in.readLine();
			token = new StringTokenizer(line, "\t");
			Color negativeFill;
			token.nextToken();
			r = Integer.parseInt(token.nextToken().trim());
			g = Integer.parseInt(token.nextToken().trim());
			b = Integer.parseInt(token.nextToken().trim());
            a = Integer.parseInt(token.nextToken().trim());
            
			negativeFill = new Color(r, g, b, a);
			Color[] negativeFillArray = new Color[1];
			negativeFillArray[0] = negativeFill;
			
			names = _persistenceManager.getSupportedColorArrayNames();
			String negativeKey = null;
			
			for (int i=0; i<names.length; i++)
			{
				if(names[i].equalsIgnoreCase(NEGATIVE_MF))
				{
					negativeKey = names[i];
					break;
				}
			}
			
			_mapOfColorArrays.put(negativeKey, negativeFillArray);
			_mapOrderList.add(negativeKey);
			
			// Parse highlight
			line = in.readLine();
			token = new StringTokenizer(line, "\t");
			Color highlight;
			token.nextToken();
			r = Integer.parseInt(token.nextToken().trim());
			g = Integer.parseInt(token.nextToken().trim());
			b = Integer.parseInt(token.nextToken().trim());
            a = Integer.parseInt(token.nextToken().trim());
            
			highlight = new Color(r, g, b, a);
			Color[] highlightFillArray = new Color[1];
			highlightFillArray[0] = highlight;
			// Stored as "Highlighting", while the header keyword checked earlier is "highlight:".
			_mapOfColorArrays.put("Highlighting", highlightFillArray);
			_mapOrderList.add("Highlighting");
		}
	}

	/**
	 * Reads a header "ncolors = n" and then n lines of three 16-bit components. Background,
	 * foreground, both fills and highlighting get fixed default colors, since this format doesn't
	 * carry them.
	 */
	private class widgetFileParser implements ColorFileParser
	{

		@Override
		public void parse(final BufferedReader in) throws IOException
		{
			final int MAX_SIZE = 256;
			Color[] colorArray = null;
			String line;
			StringTokenizer token = null;
			
			in.mark(MAX_SIZE);
			line = in.readLine();
			// Line has format "ncolors = <#>"
			token = new StringTokenizer(line, "=");
			token.nextToken(); // Discard prefix
			// For "ncolors = 64", the first token is "ncolors ". Switching the delimiter to a
			// space then returns "=", and the next token is "64".
			token.nextToken(" ");
			int rampSize = Integer.decode(token.nextToken());
			colorArray = new Color[rampSize];
			
			// Set up the defaults
			Color[] backgroundArray = new Color[1];
			backgroundArray[0] = Color.WHITE;
			_mapOfColorArrays.put("Background", backgroundArray);
			_mapOrderList.add("Background");
			Color[] foregroundArray = new Color[1];
			foregroundArray[0] = Color.BLACK;
			_mapOfColorArrays.put("Foreground", foregroundArray);
			_mapOrderList.add("Foreground");
			Color[] positiveFillArray = new Color[1];
			positiveFillArray[0] = Color.BLACK;
			
			String[] names = _persistenceManager.getSupportedColorArrayNames();
			String positiveKey = null;
			
			for (int i=0; i<names.length; i++)
			{
				if(names[i].equalsIgnoreCase(POSITIVE_MF))
				{
					positiveKey = names[i];
					break;
				}
			}
			
			_mapOfColorArrays.put(positiveKey, positiveFillArray);
			_mapOrderList.add(positiveKey);
			Color[] negativeFillArray = new Color[1];
			negativeFillArray[0] = Color.BLACK;
			
			names = _persistenceManager.getSupportedColorArrayNames();
			String negativeKey = null;
			
			for (int i=0; i<names.length; i++)
			{
				if(names[i].equalsIgnoreCase(NEGATIVE_MF))
				{
					negativeKey = names[i];
					break;
				}
			}
			
			_mapOfColorArrays.put(negativeKey, negativeFillArray);
			_mapOrderList.add(negativeKey);
			Color[] highlightFillArray = new Color[1];
			highlightFillArray[0] = Color.RED;
			_mapOfColorArrays.put("Highlighting", highlightFillArray);
			_mapOrderList.add("Highlighting");
			
			
			
			for (int i = 0; i < rampSize; i++)
			{
				
				line = in.readLine();
				
				// A "bias" line is skipped only on the first two ramp reads, while a "contrast"
				// line is skipped on any read. Each skip replaces the current line and doesn't use
				// up an index.
				if(i <= 1 && line.startsWith("bias"))
					line = in.readLine();
				
				if(line.startsWith("contrast"))
					line = in.readLine();
				
				// Line has format "<r> <g> <b>" in range [0-65535]
				token = new StringTokenizer(line, " ");
				double r = Integer.decode(token.nextToken());
				double g = Integer.decode(token.nextToken());
				double b = Integer.decode(token.nextToken());
				
				// The 0 to 65535 range is scaled to 0 to 255 and truncated: 65535 gives 255, and
				// 32768 gives 127.50 and so 127. Alpha is always opaque.
				colorArray[i] = new Color(
                    (int)((r / 65535.0) * 255), 
                    (int)((g / 65535.0) * 255), 
                    (int)((b / 65535.0) * 255),
                    255
                    );
			}
			
			// The ramp goes last in the order list here, though save still writes it first.
			_mapOfColorArrays.put("Color Ramp", colorArray);
			_mapOrderList.add("Color Ramp");
		}
	}

}
