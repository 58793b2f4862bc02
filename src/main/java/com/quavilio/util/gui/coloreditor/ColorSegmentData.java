package com.quavilio.util.gui.coloreditor;

import java.util.logging.Level;
import java.util.logging.Logger;

// Class: ColorSegmentData
// Extends: none
// Description: Stores X and Y values associated with a colormap segment
class ColorSegmentData 
{

	private int _size;
	private int[] _xValues;
	private int[] _yValues;

	public ColorSegmentData(final int size) 
	{
		_size = size;
		_xValues = new int[size];
		_yValues = new int[size];
	}

	/**
	 * @return the _size
	 */
	public int getSize() 
	{
		return _size;
	}

	/**
	 * @return the _xValues
	 */
	public int[] getXValues() 
	{
		// This is the internal array, not a copy, so writes to it change the segment.
		return _xValues;
	}

	/**
	 * @param xValues the xValues to set
	 */
	public void setXValues(final int[] xValues) 
	{
		// A length mismatch only logs a warning and keeps the old values. A matching array is
		// copied, so later changes to the caller's array have no effect.
		if (xValues.length != _size) 
		{
			Logger.getLogger(ColormapEditor.class.getName()).
					log(Level.WARNING, "ColorSegmentData: Size of source should equal size of this segment");
		} // end if
		else 
		{
			System.arraycopy(xValues, 0, _xValues, 0, _size);
		} // end else
	} // end setXValues method

	/**
	 * @return the _yValues
	 */
	public int[] getYValues() 
	{
		return _yValues;
	}

	/**
	 * @param yValues the _yValues to set
	 */
	public void setYValues(final int[] yValues) 
	{
		if (yValues.length != _size) 
		{
			Logger.getLogger(ColormapEditor.class.getName()).
					log(Level.WARNING, "ColorSegmentData: Size of source should equal size of this segment");
		} // end if
		else 
		{
			System.arraycopy(yValues, 0, _yValues, 0, _size);
		} // end else
	} // end setYValues method

	public int getXValue(final int index)
	{
		// Indexes at or past the size give -1. A negative index is not checked.
		if(index >= _size)
			return -1;
		
		return _xValues[index];
	}

	public void setXValue(final int index, final int value)
	{
		// Writes at or past the size are ignored.
		if(index < _size)
			_xValues[index] = value;
	}

	public int getYValue(final int index)
	{
		if(index >= _size)
			return -1;
		
		return _yValues[index];
	}

	public void setYValue(final int index, final int value)
	{
		if(index < _size)
			_yValues[index] = value;
	}

}// end class ColorSegmentData
