/*
 * A singleton Swing file filter showing directories and files whose name ends in ".wav".
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;

public class WavFilter extends FileFilter
{
   static WavFilter filter;

   public static WavFilter getWavFilter()
   {
      if (filter == null)
         filter = new WavFilter();
      return filter;
   }

   private WavFilter() {}

   public boolean accept(File file)
   {
      String name = file.getName();
      name = name.toLowerCase();
      // Lower-casing first lets "SONG.WAV" match; directories pass so the chooser can still open
      // them.
      if (name.endsWith(".wav"))
         return true;
      else if (file.isDirectory()) return true;
      else return false;
   }

   public String getDescription()
   {
      return "Windows WAVE Sound Files (.wav)";
   }
}
