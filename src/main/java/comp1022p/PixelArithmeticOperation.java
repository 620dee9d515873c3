/*
 * Combines two red, green and blue triples into one packed ARGB pixel value.
 */
package comp1022p;

/*
 * Interface for arithmetics operation on pixel. 
 */
public interface PixelArithmeticOperation {
	public int operate(int[] rgb1, int[] rgb2);
}
