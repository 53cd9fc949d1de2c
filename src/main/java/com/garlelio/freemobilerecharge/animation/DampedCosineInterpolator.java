package com.garlelio.freemobilerecharge.animation;

import android.view.animation.Interpolator;

public class DampedCosineInterpolator implements Interpolator
{
   /**
    * decay is a time constant in input units; 0 divides by zero in getInterpolation. Both fields
    * are replaced by the constructor.
    */
   double decay = 1.0f;
   /**
    * Angular frequency in radians per input unit.
    */
   double frequency = 10.0f;

   public DampedCosineInterpolator(double decay, double frequency)
   {
      this.decay = decay;
      this.frequency = frequency;
   }

   @Override
   public float getInterpolation(float t)
   {
      // 1 - e^(-t/decay) * cos(frequency * t): an oscillation that dies out and settles at 1
      return (float)(-1.0*Math.pow(Math.E, -t/decay)*Math.cos(frequency*t)+1.0);
   }
}
