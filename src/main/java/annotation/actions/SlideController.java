package annotation.actions;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.execution.ExecutionJob;
import com.quatetix.mscope.common.execution.InputTask;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.emapiclient.provider.ImageProductionEvent;
import com.quatetix.mscope.emapiclient.provider.ProductionKey;
import com.quatetix.mscope.emapiclient.provider.ProductionProvider;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * The slide controller manages the rendering of a slide.
 *
 */
public class SlideController implements EventSource<EventListener<ProductionKey, ImageProductionEvent>>, Suspendable, ProductionKey
{
    /**
     * Creates a new slide controller with the given parameters.
     *
     * @param provider the slide content provider.
     * @param renderer the renderer for all slide related operations.
     * @param buffer the buffer to use for slide content.
     * @param requestSource the source of slide view requests.
     * @param backgroundColor the source of the background color during render.
     */
    public SlideController(final ProductionKey provider, final ImageRenderer renderer, final ProductionProvider buffer,
                           final Observable2<ImagePosition> requestSource,
                           final Observable2<Color> backgroundColor,
                           String[] overlayNames, String[] filterNames)
    {
        this.provider = provider;
        this.renderer = renderer;
        this.taskQueue = buffer.getExecutor();
        this.requestSource = requestSource;
        this.backgroundColor = backgroundColor;

        dispatcher = new OverlayRenderer(overlayNames, filterNames);
        dispatcher.addObserver(setListener);
        provider.getImageSource().addChangeListener(changeListener);
        requestSource.addListener(requestListener);
    }
    /**
     * Terminates the slide controller.
     */
    public void dispose()
    {
        requestSource.removeListener(requestListener);
        requestListener = null;
        provider.getImageSource().removeChangeListener(changeListener);
        changeListener = null;
        dispatcher.removeObserver(setListener);
        setListener = null;
        dispatcher.destroy();
        taskQueue.close();
        renderTask = null;
        clearTask = null;
    }
    /**
     * Returns the image source for the slide.
     */
	public ImageSource<ImageData> getImageSource()
    {
        return renderer;
    }
    /**
     * Returns the observable for slide-related content.
     */
    public Observable2<SlideContent> getContent()
    {
        return provider.getContent();
    }
    /**
     * Resumes asynchronous operation once it has been suspended.
     */
    @Override
    public void resume()
    {
        provider.resume();
    }
    /**
     * Suspends asynchronous operations.
     */
    @Override
    public void pause()
    {
        provider.pause();
    }
    /**
     * Adds an image modifier for rendering.
     *
     * @param modifier the modifier to add.
     *
     * @return an overlay handle which can be used to remove the modifier.
     */
    public Overlay addRenderListener(final RenderRequest modifier)
    {
        return dispatcher.addFilter(modifier);
    }
    /**
     * Adds an image modifier for post-clipping.
     *
     * @param modifier the modifier to add.
     *
     * @return an overlay handle which can be used to remove the modifier.
     */
    public Overlay addClipListener(final ClipRequest modifier)
    {
        return dispatcher.addOverlay(modifier);
    }
    /**
     * Returns the overlay dispatcher which handles all modifiers.
     */
    public SlideSet getSlideSet()
    {
        return dispatcher;
    }
    /** Schedules a new render task. */
    protected void scheduleRender()
    {
        // Get new position
        final ImagePosition position = requestSource.get();
        // Choose render task
        InputTask<ImagePosition> task = position.getSlide() != VirtualImageBuilder.NO_SLIDE &&
                                                 !position.getRegion().isEmpty()?
                                                renderTask : clearTask;
        // Schedule task
        if(task != null)
        {
            taskQueue.execute(new ExecutionJob(task, position));
        }
    }
    public void addListener(EventListener<ProductionKey, ImageProductionEvent> listener)
    {
       this.provider.addListener(listener);
    }

    @Override
    public void removeListener(EventListener<ProductionKey, ImageProductionEvent> listener)
    {
        this.provider.removeListener(listener);
    }
    /** The slide modifier listener. */
    private ValueListener<ImagePosition> requestListener = new ValueListener<ImagePosition>()
    {
        @Override
        public void valueChanged(Observable2<ImagePosition> observable, ImagePosition newValue)
        {
            // Render a new slide
            scheduleRender();
        }
    };
    /** The slide change listener. */
    private ChangeListener2 changeListener = new ChangeListener2()
    {
        @Override
        public void onChanged(ChangeEvent2 event)
        {
            // Render a new slide
            scheduleRender();
        }
    };
    /** The modifier change listener. */
    private SlideSetObserver<SlideSet> setListener = new SlideSetObserver<SlideSet>()
    {
        @Override
        public void onChanged(SlideSet source)
        {
            scheduleRender();
        }
    };

    /** The slide rendering step. */
    private ImagePipeline.ImageMapper<ImagePosition, ImageData> renderStep = new ImagePipeline.ImageMapper<ImagePosition,ImageData>()
                                        {
                                            @Override
                                            public ImageData render(final BufferedImage input,
                                                                         final ImagePosition slidePosition,
                                                                         final ImageData previousImageData)
                                            {
                                                final Box2<ImageData> result = new Box2<ImageData>();
                                                provider.getImageSource().accessImage(new ImageSource.Observer2<ImageData>()
                                                                  {
                                                                      @Override
                                                                      public void onImage(final BufferedImage image, final ImageData data)
                                                                      {
                                                                          if(input == null)
                                                                              return;
                                                                          final Graphics2D c = input.createGraphics();
                                                                          // Clean previous image
                                                                          if(!slidePosition.equals(previousImageData))
                                                                          {
                                                                              // Clear graphics
                                                                              final Graphics2D bg = (Graphics2D)c.create();
                                                                              bg.setColor(backgroundFor(slidePosition));
                                                                              bg.fillRect(0, 0, input.getWidth(), input.getHeight());
                                                                              bg.dispose();
                                                                          }
                                                                          final ImagePosition req = requestSource.get();
                                                                          if(image != null)
                                                                          {
                                                                              // Render overlays
                                                                              final ImageData rData = dispatcher.render(image, data, req,
                                                                                                                             c,
                                                                                                                             new AnchorPosition(input.getWidth(), input.getHeight()));
                                                                              // Notify
                                                                              if(rData != ImageData.EMPTY)
                                                                                  result.set(rData);
                                                                          }
                                                                          // Clear components
                                                                          c.dispose();
                                                                      }
                                                                  });
                                                 // Return latest image data
                                                return result.get();
                                            }
                                        };
    /** The clear step. */
    private ImagePipeline.ImageMapper<ImagePosition, ImageData> clearStep = new ImagePipeline.ImageMapper<ImagePosition,ImageData>()
                                        {
                                            @Override
                                            public ImageData render(final BufferedImage input,
                                                                         final ImagePosition slidePosition,
                                                                         final ImageData previousImageData)
                                            {
                                                final Graphics2D c = input.createGraphics();
                                                // Clear background
                                                c.clearRect(0, 0, input.getWidth(), input.getHeight());
                                                c.dispose();
                                                return ImageData.EMPTY;
                                            }
                                        };
    /** The task that prepares the data. */
    private InputTask<ImagePosition> renderTask = new InputTask<ImagePosition>()
                              {
                                  @Override
                                public Object perform(final ImagePosition position) throws Exception
                                  {
                                      renderer.render(renderStep, position, frameFor(position));
                                      return null;
                                  }
                              };
    /** The task to clear the view. */
    private InputTask<ImagePosition> clearTask = new InputTask<ImagePosition>()
                            {
                                @Override
                                public Object perform(final ImagePosition position) throws Exception
                                {
                                    renderer.render(clearStep, position, frameFor(position));
                                    return null;
                                }
                            };
    /** The preferred background color. */
    private Color backgroundFor(ImagePosition position)
    {
        // Determine color
        Color color = position.getSlide().getLocation().getSettings().getBackgroundColor();
        // Take location color?
        if(color != null)
            return color;
        color = backgroundColor.get();
        // Take global background color instead?
        if(color != null)
            return color;
        return Color.WHITE;
    }
    /** The target display frame */
    private AnchorPosition frameFor(final ImagePosition request)
    {
        return FrameMapping.of(
            request.getSlide().getImageSize(),
            request.getDisplaySize()).toFrame(request.getRegion());
    }

    /** The default image source for slide views. */
	private final ImageRenderer renderer;
    /** The queue which is used for all operations. */
    private final NoopExecutor taskQueue;
    /** The source of new view requests. */
    private final Observable2<ImagePosition> requestSource;
    /** The color source */
    private final Observable2<Color> backgroundColor;
    /** The overlay renderer. */
    private final OverlayRenderer dispatcher;
    /** The slide provider. */
    private final ProductionKey provider;
}
