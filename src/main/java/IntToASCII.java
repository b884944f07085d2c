/**
 * Converts between a cell value and the one character text shown in the ASCII column.
 */
public class IntToASCII
{
	/**
	 * Returns the character with the given code as a String, so 65 gives "A".
	 * 
	 * @param	val	the character code
	 * @return	the one character text
	 */
	public String intToASCII(int val)
	{
		// The char cast keeps only the low 16 bits, so 65601 also gives "A".
		return String.valueOf((char) val);
	}
	
	/**
	 * Returns the code of a one character text, so "A" gives 65.
	 * 
	 * @param	str	the text typed into the ASCII column
	 * @return	the character code, or Integer.MIN_VALUE for text that is not one character of
	 * 			code 0 to 255
	 */
	public int ASCIItoInt(String str)
	{
		if(str.length() != 1 || str.charAt(0) > 255)
		{
			return Integer.MIN_VALUE;
		}
		return str.charAt(0);
	}
}
