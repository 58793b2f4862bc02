package com.quavilio.util.text;

import java.awt.Toolkit;
import java.text.DecimalFormat;

/**
 * Float document that also refuses any insert whose resulting value falls outside the bounds,
 * except a value between 0 and the minimum that more digits may yet bring into them; each bound
 * applies only once it has been set.
 */
public class BoundedFloatFieldDocument extends FloatFieldDocument {

	private static final long serialVersionUID = -2085097873842158103L;
private float _min = 0;
   private float _max = 0;
   private boolean _isMinBoundSet = false;
   private boolean _isMaxBoundSet = false;
   
   public void setBounds( float min, float max )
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
   
   public void setMinBound( float min )
   {
      // A new minimum is refused only when it exceeds a maximum already set.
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
   
   public void setMaxBound( float max )
   {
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
            // Rebuild the text as it would read after the insert, e.g. "12" with "5" at offset 1
            // gives "152".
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
            // Text that does not parse, such as a lone minus sign, throws and is refused below.
            float f = new DecimalFormat().parse( news ).floatValue();
            if( _isMinBoundSet )
            {
               // A value not below 0 may still reach the minimum as more digits are typed.
               if( f < _min && f < 0 )
               {
                  Toolkit.getDefaultToolkit().beep();
                  result = false;
               }
            }
            if( _isMaxBoundSet )
            {
               if( f > _max )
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
