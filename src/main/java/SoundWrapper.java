/*
 * Plays a buffer's values as a Clip and reports progress to a DisplayAsSound. play wraps the
 * iterator in a SoundBufferInputStream and opens a Clip at startLoc percent. It then starts a
 * thread whose run plays the clip, and polls every 50 ms on the calling thread, updating the
 * slider. Once das.getPlaying is false it closes the clip and clears playing.
 */
import java.util.ListIterator;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;

public class SoundWrapper implements Runnable
{

  Clip clip;
  AudioInputStream source;
  ListIterator iter;
  int length;
  DisplayAsSound das;
  int startLoc;

  public SoundWrapper(ListIterator iter,int length,int startLoc,DisplayAsSound das)
    {
      this.iter=iter;
      this.length=length;
      this.das=das;
      this.startLoc=startLoc;

    }
  public void play()

    {
      try
	{
	 SoundBufferInputStream bytesrc=new SoundBufferInputStream(iter,length);
	  source = AudioSystem.getAudioInputStream(bytesrc);
	  DataLine.Info clipInfo=new DataLine.Info(Clip.class,source.getFormat());
	  Thread t;
	  if(AudioSystem.isLineSupported(clipInfo))
	    {
	      clip = (Clip)AudioSystem.getLine(clipInfo);
	      clip.open(source);
	      // startLoc is a percentage: 50 on a 10000-frame clip starts at frame 5000.
	      clip.setFramePosition((int)((startLoc/100.0)*clip.getFrameLength()));
	      t = new Thread(this);
	      if(clip!=null) {
		das.setPlaying(true);
		t.start();
	      }
	      else
		das.setPlaying(false);

	      while(das.getPlaying()){
		if(!das.getPlaying()) clip.stop();
		long clipLength=clip.getMicrosecondLength();
		long currentLoc=clip.getMicrosecondPosition();
		if(currentLoc>=clipLength) das.setPlaying(false);
		if(clipLength==0) clipLength=1;
		// Slider position in percent: 2,000,000 of 8,000,000 µs gives 25. A zero length is raised
		// to 1 first to avoid dividing by zero.
		das.updateSlider((int)((double)currentLoc/(double)clipLength*100.0));

		Thread.sleep(50);
	      }
	    }
	}catch(Exception e)
	  {
	    e.printStackTrace();
	  }
      // Runs after both a normal finish and an exception, so the line is always released.
      if(clip!=null) clip.close();
      clip=null;
      das.setPlaying(false);
    }

  public void run()
     {
       if(clip!=null)
	 {
	   synchronized(SoundWrapper.class)
	     {
	       // A loop count of 0 plays the clip once without repeating.
	       if(clip!=null) clip.loop(0);
	     }
	 }
     }
}
