/*
 * Turns Swing mouse events on a component into image-space callbacks and hands them to registered
 * listeners in list order. Press, click, release, wheel and drag events stop at the first listener
 * that returns true, while moves reach every listener. The dispatcher remembers the last mouse
 * event and the pressed button. When the observed image changes, it replays that event as a move
 * or a drag on the Swing thread. Calling destroy detaches it from the image source.
 */
package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;
import com.quatetix.mscope.viewer.common.imaging.display.PointImageCallback;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;

/**
 * Converts mouse events into image coordinates.
 *
 */
public class ImageMouseDispatcher implements Disposable, MouseListener, MouseMotionListener, MouseWheelListener
{
    /**
     * Creates a new dispatcher.
     * @param imageSource the source of the image.
     * @param component the component that receives mouse events.
     * @param activeListeners the IDs for active listeners.
     */
    public ImageMouseDispatcher(Observable2<ImageData> imageSource, JComponent component,
                                String... activeListeners)
    {
        this.imageSource = imageSource;
        this.component = component;
        this.listeners = new ListenerList<ImageDisplayMouseListener>(activeListeners);
        // From here until destroy, each change of the image schedules a replay of the last mouse
        // event.
        imageSource.addListener(imageListener);
    }
    /** Terminates the dispatcher. */
    @Override
    public void destroy()
    {
        imageSource.removeListener(imageListener);
        // lastEvent is cleared after detaching, so a replay already queued on the Swing thread
        // finds null and does nothing.
        imageListener = null;
        lastEvent = null;
        listeners.destroy();
    }
    /** Adds a mouse listener. */
    public Overlay addListener(final ImageDisplayMouseListener listener)
    {
        listeners.add(listener);

        // Disposing the returned handle removes exactly this listener, and that is how callers
        // unsubscribe.
        return new Overlay()
        {
            @Override
            public void dispose()
            {
                listeners.remove(listener);
            }
        };
    }

    /** {@inheritDoc} */
    @Override
    public void mousePressed(MouseEvent e)
    {
        // The button is stored before dispatch so that later drags and exits report it; it stays
        // set until a release or a plain move resets it to NONE.
        pressedButton = ButtonMapper.map(e);
        final ImageDisplayCallback ip = toImagePoint(e);
        final MouseInfo mi = new MouseInfo(e);
        // The first listener that returns true consumes the press, and later listeners never see
        // it.
        for(ImageDisplayMouseListener l : listeners)
            if(l.onPress(pressedButton, ip, mi, component))
                break;
    }
    /** {@inheritDoc} */
    @Override
    public void mouseClicked(MouseEvent e)
    {
        final ImageDisplayMouseListener.Button button = ButtonMapper.map(e);
        final int clickCount = e.getClickCount();
        final ImageDisplayCallback ip = toImagePoint(e);
        final MouseInfo mi = new MouseInfo(e);
        for(ImageDisplayMouseListener l : listeners)
            if(l.onClick(button, clickCount, ip, mi, component))
                break;
    }
    /** {@inheritDoc} */
    @Override
    public void mouseReleased(MouseEvent e)
    {
        final ImageDisplayMouseListener.Button button = ButtonMapper.map(e);
        final ImageDisplayCallback ip = toImagePoint(e);
        final MouseInfo mi = new MouseInfo(e);
        for(ImageDisplayMouseListener l : listeners)
            if(l.onRelease(button, ip, mi, component))
                break;
        // The reset comes after the listeners have run, so a replay triggered by an image change
        // after release is sent as a move, not a drag.
        pressedButton = ImageDisplayMouseListener.Button.NONE;
    }
    /** {@inheritDoc} */
    @Override
    public void mouseDragged(MouseEvent e)
    {
        lastEvent = e;
        dispatchDrag(e, ImageDisplayMouseListener.MotionOrigin.IMAGE);
    }
    /** {@inheritDoc} */
    @Override
    public void mouseMoved(MouseEvent e)
    {
        // A move means no button is held, so the stored button is cleared before the move is sent.
        pressedButton = ImageDisplayMouseListener.Button.NONE;
        lastEvent = e;
        dispatchMove(e, ImageDisplayMouseListener.MotionOrigin.IMAGE);
    }
    /** {@inheritDoc} */
    @Override
    public void mouseEntered(MouseEvent e)
    {
        // The event is only recorded, so an image change can replay it at the cursor position.
        lastEvent = e;
    }
    /** {@inheritDoc} */
    @Override
    public void mouseExited(MouseEvent e)
    {
        // Prepare mouse exited event
        lastEvent = new MouseEvent((Component) e.getSource(), e.getID(), e.getWhen(),
                                     e.getModifiersEx(), -1, -1, 0, false, e.getButton());
        // Dispatch exit
        if(pressedButton == ImageDisplayMouseListener.Button.NONE)
        {
            // No pressed button -> move = exit
            dispatchMove(e, ImageDisplayMouseListener.MotionOrigin.IMAGE);
            // The synthetic event at -1,-1 falls outside toImagePoint's bounds, so the listeners
            // get a final move to OUTSIDE after the move at the real exit point. Because lastEvent
            // now has negative coordinates, replays on image changes are skipped until the mouse
            // comes back.
            dispatchMove(lastEvent, ImageDisplayMouseListener.MotionOrigin.IMAGE);
        }
        else
        {
            // Pressed button -> same behavior as mouse drag
            dispatchDrag(e, ImageDisplayMouseListener.MotionOrigin.IMAGE);
            // With a button held, the same pair is sent as drags, so a drag that leaves the
            // component ends at OUTSIDE and still carries the pressed button.
            dispatchDrag(lastEvent, ImageDisplayMouseListener.MotionOrigin.IMAGE);
        }
    }
    /** {@inheritDoc} */
    @Override
    public void mouseWheelMoved(MouseWheelEvent e)
    {
        // Any rotation below 1 counts as UP and any positive rotation as DOWN. For example, -2
        // gives UP with 2, 3 gives DOWN with 3, and 0 gives UP with 0.
        final ImageDisplayMouseListener.WheelDirection dir = (e.getWheelRotation() < 1)?
                                                          ImageDisplayMouseListener.WheelDirection.UP :
                                                          ImageDisplayMouseListener.WheelDirection.DOWN;
        final int rotation = Math.abs(e.getWheelRotation());
        final ImageDisplayCallback ip = toImagePoint(e);
        final MouseInfo mi = new MouseInfo(e);
        for(ImageDisplayMouseListener l : listeners)
            if(l.onWheel(dir, rotation, ip, mi, component))
                break;
    }
    /** Converts mouse coordinates to an image point. */
    protected ImageDisplayCallback toImagePoint(MouseEvent e)
    {
        ImageDisplayCallback callback = ImageDisplayCallback.OUTSIDE;
        // Both ends of the bounds are inclusive, so a point exactly at the component's width or
        // height still maps into the image, while the -1,-1 exit event yields OUTSIDE.
        if(e.getX() >= 0 && e.getY() >= 0 &&
           e.getX() <= component.getWidth() && e.getY() <= component.getHeight())
        {
            // The point is paired with whatever image the source holds at the moment of the call.
            return new PointImageCallback(e.getPoint(), imageSource.get());
        }
        return callback;
    }
    /** Change listener implementation. */
    private ValueListener<ImageData> imageListener = new ValueListener<ImageData>()
    {
        @Override
        public void valueChanged(final Observable2<ImageData> ignored0, final ImageData ignored1)
        {
            // The replay is queued onto the Swing thread, where the mouse fields are written and
            // the listeners run.
            SwingThreads.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    // The event is read once into a local, so the check and the dispatch use the
                    // same event. Negative coordinates mark the synthetic exit event, so nothing
                    // is replayed after the mouse has left.
                    MouseEvent event = lastEvent;
                    if(event == null || event.getX() < 0 || event.getY() < 0)
                        return;
                    if(pressedButton == ImageDisplayMouseListener.Button.NONE)
                        dispatchMove(event, ImageDisplayMouseListener.MotionOrigin.IMAGE);
                    else
                        dispatchDrag(event, ImageDisplayMouseListener.MotionOrigin.IMAGE);
                }
            });
        }
    };
    /** Dispatches a drag event to the listeners. */
    private void dispatchDrag(MouseEvent e, final ImageDisplayMouseListener.MotionOrigin origin)
    {
        final ImageDisplayCallback ip = toImagePoint(e);
        final MouseInfo mi = new MouseInfo(e);
        // Drags report the stored pressed button rather than the event's own, so they carry the
        // button from the press.
        for(ImageDisplayMouseListener l : listeners)
            if(l.onDrag(pressedButton, ip, mi, origin, component))
                break;
    }
    /** Dispatches a move event to the listeners. */
    private void dispatchMove(MouseEvent e, ImageDisplayMouseListener.MotionOrigin origin)
    {
        final ImageDisplayCallback ip = toImagePoint(e);
        final MouseInfo mi = new MouseInfo(e);
        // Moves have no early stop as the other dispatches do; every listener is called.
        for(ImageDisplayMouseListener l : listeners)
            l.onMove(ip, mi, origin, component);
    }
    /** The image source. */
    private final Observable2<ImageData> imageSource;
    /** The target component. */
    private final JComponent component;
    /** Mouse listeners. */
    private final ListenerList<ImageDisplayMouseListener> listeners;
    /** The latest mouse event. */
    private MouseEvent lastEvent = null;
    /** The currently pressed button. */
    ImageDisplayMouseListener.Button pressedButton = ImageDisplayMouseListener.Button.NONE;
}
