/*
 * Limits a file chooser to directories and files ending in .bmp, in any letter case, through one
 * lazily created shared instance.
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;

public class BmpFilter extends FileFilter
{
	
	//Accept all directories and all bmp files.
	static BmpFilter filter;
	
	public static BmpFilter getBmpFilter()
	{
		if(filter == null)
		{
			filter = new BmpFilter();
		}
		return filter;
	}

	private BmpFilter()
	{
		
	}
	
	public boolean accept(File file) 
	{
        String name = file.getName();
        // Lowercasing first lets a name such as PIC.BMP match.
        name = name.toLowerCase();
        if(name.endsWith(".bmp"))
        {
        	return true;
        }
        if (file.isDirectory()) 
        {
            return true;
        }
        return false;
    }
	

	public String getDescription() 
	{
        return "24-bit Bitmap Image Files (.bmp)";
    }

}
