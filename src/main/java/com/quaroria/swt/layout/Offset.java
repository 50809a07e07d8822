/*
 * Pairs a percentage of a length with a fixed pixel amount.
 */
package com.quaroria.swt.layout;

public class 
Offset 
{
   public float percent;
   public int pixels;
   
   public Offset( float percent, int pixels ) {
	   this.percent = percent;
	   this.pixels = pixels;
   }
   
   public Offset( int pixels) {
    this(0.0f,pixels);
   }
   
   public Offset( float percent) {
    this(percent,0);
   }

   /**
    * Truncates toward zero, so length 200, 50 percent and -10 pixels give 90.
    */
   int getOffsetValue(int length) {
      return (int)(length * percent / 100.0f + pixels);
   }
  
}
