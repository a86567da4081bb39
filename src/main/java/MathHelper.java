/**
 * Number helpers for the score: floor of a value, then that value as an int.
 */
public class MathHelper
{
   public static double floor(double value)
   {
      return Math.floor(value);
   }

   public static int toInt(double value)
   {
      return (int) value;
   }
}
