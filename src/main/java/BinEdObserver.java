/**
 * Callbacks from BinEdModel to the view. The model calls them on whatever thread it is running on.
 */
public interface BinEdObserver 
{

    /**
     * Used only to notify view of problems
     *
     * @param msg		The message
     */
	public void notify(String msg); //only used to notify view of problems

	/**
	 * Used to alert the view that an image has been imported (so that the image width jspinner
	 * can be automatically set to the imported image width)
	 * 
	 * @param width The image width
	 */
	public void notifyImageLoaded(int width);
	
	/**
	 * Used to notify view of the buffer size (which should be shown to the user)
	 * 
	 * @param 	size	The size of the buffer
	 */
	public void notifySizeChanged(int size);
	
	/**
	 * Notification that working operation has started (so that the GUI can show user information,
	 * or possibly shut down)
	 */
	public void notifyWorkStarted();
	
	/**
	 * Notification that working operation has stopped
	 */
	public void notifyWorkStopped();
	
	/**
	 * percent runs from 0 to 100, based on how far the command loop has progressed through the
	 * range.
	 */
	public void notifyWorkPercentage(int percent);
	
	/**
	 * Sent only after a successful load, with the name of the file and no path.
	 */
	public void notifyFileLoaded(String fileName);
}
