/*
 * Serves a WAVE byte stream: a 44-byte header built in the constructor, followed by the sample
 * values drawn from a ListIterator. read returns header bytes from buf while currentLoc is below
 * 44, then advances the iterator. mark records currentLoc and a limit, and reset steps currentLoc
 * and the iterator back toward the mark. available counts the header plus the samples.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.ListIterator;

public class SoundBufferInputStream extends InputStream
{

   ListIterator<Integer> iter;
   int length;
   int currentLoc = 0;
   int[] buf;
   int markLoc;
   int readLimit;

   public SoundBufferInputStream(ListIterator<Integer> iterator,int length)
   {
      iter = iterator;
      // 44-byte WAVE header: mono, 8-bit, 11025 Hz
      buf = new int[44];
      buf[0] = 0x52;
      buf[1] = 0x49;
      buf[2] = 0x46;
      buf[3] = 0x46;
      // The RIFF size is length+36, the header bytes after this field, split little-endian into
      // four bytes. For length 1000, 1036 gives 12, 4, 0, 0.
      buf[4] = (length + 36) % 256;
      buf[5] = ((length + 36) / 256) % 256;
      buf[6] = ((length + 36) / 256 / 256) % 256;
      buf[7] = ((length + 36) / 256 / 256 / 256);
      buf[8] = 0x57;
      buf[9] = 0x41;
      buf[10] = 0x56;
      buf[11] = 0x45;
      buf[12] = 0x66;
      buf[13] = 0x6d;
      buf[14] = 0x74;
      buf[15] = 0x20;
      buf[16] = 0x10;
      buf[17] = buf[18] = buf[19] = 0;
      buf[20] = 1;
      buf[21] = 0;
      buf[22] = 1;
      buf[23] = 0;
      buf[24] = buf[28] = 17;
      buf[25] = buf[29] = 43;
      buf[32] = 1;
      buf[34] = 8;
      buf[35] = buf[33] = buf[31] = buf[30] = buf[27] = buf[26] = 0;
      buf[36] = 100;
      buf[37] = 97;
      buf[38] = 116;
      buf[39] = 97;
      // The data-chunk size is the sample count alone, split into bytes the same way.
      buf[40] = length % 256;
      buf[41] = (length / 256) % 256;
      buf[42] = (length / 256 / 256) % 256;
      buf[43] = length / 256 / 256 / 256;
      // Includes the header so that available covers the whole stream.
      this.length = length + buf.length;
   }

   public int read() throws IOException
   {
      int temp = -1;
      if (currentLoc < buf.length)
          temp = buf[currentLoc];
      else if (iter.hasNext()) temp = (iter.next()).intValue();
      // Advances even after the data runs out, when read returns -1.
      currentLoc++;
      return temp;
   }

   public int available()
   {
      return length - currentLoc;
   }

   public void close()
   {
      iter = null;
   }

   public void mark(int readLimit)
   {
      markLoc = currentLoc;
      this.readLimit = readLimit;
   }

   public void reset() throws IOException
   {
      // Going back further than the limit given to mark is refused.
      if (currentLoc - markLoc > readLimit)
         throw new IOException();
      // Steps back one position at a time. The iterator is moved only while it has a previous
      // element, since header positions are served from buf.
      while (currentLoc > markLoc) {
         if (iter.hasPrevious()) iter.previous();
         currentLoc = currentLoc - 1;
      }
   }

   public boolean markSupported() {
      return true;
   }
}
