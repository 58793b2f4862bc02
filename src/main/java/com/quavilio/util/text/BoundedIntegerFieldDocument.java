package com.quavilio.util.text;

import java.awt.Toolkit;
import java.text.DecimalFormat;

/**
 * Integer document that also refuses any insert whose resulting value falls outside the bounds,
 * except a value between 0 and the minimum that more digits may yet bring into them; each bound
 * applies only once it has been set.
 */
public class BoundedIntegerFieldDocument extends IntegerFieldDocument {

	private static final long serialVersionUID = 4636662800581875321L;
private int _min = 0;
   private int _max = 0;
   private boolean _isMinBoundSet = false;
   private boolean _isMaxBoundSet = false;
   
   public void setBounds( int min, int max )
   {
      // A reversed pair is ignored silently, keeping any earlier bounds.
      if( min > max )
      {
         return;
      }
      _min = min;
      _max = max;
      _isMinBoundSet = true;
      _isMaxBoundSet = true;
   }
   
   public void setMinBound( int min )
   {
      if( _isMaxBoundSet )
      {
         if( min > _max )
         {
            return;
         }
      }
      _min =min;
      _isMinBoundSet = true;
   }
   
   public void setMaxBound( int max )
   {
      // A new maximum is refused only when it is below a minimum already set.
      if( _isMinBoundSet )
      {
         if( max < _min )
         {
            return;
         }
      }
      _max = max;
      _isMaxBoundSet = true;
   }

   protected boolean checkBoundary( String text, int offs )
   {
      boolean result = true;
      if( _isMinBoundSet || _isMaxBoundSet )
      {
         try
         {
            String current = "";
            if( getLength() > 0 )
            {
               current = getText( 0, getLength() );
            }
            // Rebuild the text as it would read after the insert, e.g. "-4" with "7" at offset 2
            // gives "-47".
            String news = current;
            if( offs == 0 )
            {
               news = text + current;
            }
            else if( offs == getLength() )
            {
               news = current + text;
            }
            else
            {
               String comp1 = current.substring( 0, offs );
               String comp2 = current.substring( offs, getLength() );
               news = comp1 + text + comp2;
            }
            DecimalFormat decimalFormat = new DecimalFormat();
            // Parsing stops at the decimal separator, so "12.9" reads as 12.
            decimalFormat.setParseIntegerOnly( true );
            // Compared as a long, so a value beyond int range cannot wrap into the bounds.
            long i = decimalFormat.parse( news ).longValue();
            if( _isMinBoundSet )
            {
               // A value not below 0 may still reach the minimum as more digits are typed.
               if( i < _min && i < 0 )
               {
                  Toolkit.getDefaultToolkit().beep();
                  result = false;
               }
            }
            if( _isMaxBoundSet )
            {
               if( i > _max )
               {
                  Toolkit.getDefaultToolkit().beep();
                  result = false;
               }
            }
         }
         catch( Exception ex )
         {
            result = false;
         }
      }
      return result;
   }
}
