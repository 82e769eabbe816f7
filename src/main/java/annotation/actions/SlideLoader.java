package annotation.actions;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

/**
 * A slide loader resolves a slide model for a request.
 *
 */
class SlideLoader extends AbstractLoader<MediaRequest,
                                         Observable2<DisplayedSlideDescription>,
                                         Property<DisplayedSlideDescription>>
    implements SlideLoadable<MediaRequest,
                             Property<DisplayedSlideDescription>,
                             Observable2<DisplayedSlideDescription>,
                             Observable2<DisplayedSlideDescription>>,
	    FailureHandler,
                               ResultHandler

{
    /**
     * Creates a new loader with a given request.
     * Rem: Do not call this directly. Use a LoaderFactory instead.
     */
    SlideLoader(MediaRequest request, SlideModelProducer modelLoader, MediaSetItem mediaSetItem)
    {
        super(request);
        slideHolder = new MutableProperty<DisplayedSlideDescription>(new RequestedSlideDescription(request, mediaSetItem));
        modelLoader.load(request, this, this);
    }
    /** Returns the observable for the loaded slide. */
    public Property<DisplayedSlideDescription> getSlide()
    {
        return slideHolder;
    }
    /**
     * Terminates the loader.
     * Rem: The loaded slide is destroyed.
     */
    public void destroy()
    {
        slideHolder.destroy();
    }

    public void onModelLoaded(SlideModel model)
    {
        slideHolder.set(new AvailableSlideDescription(model, slideHolder.get().getMediaSetItem()));
    }

    @Override
    public void handleFailure(ProcessExecutable process, Exception ex)
    {
        slideHolder.set(new FailedSlideDescription(slideHolder.get().getSlideRequest(), slideHolder.get().getMediaSetItem()));
    }

    @Override
    public Object getSlideObject()
    {
        return getSlide();
    }

    @Override
    public void onResult(Object model)
    {
        onModelLoaded((SlideModel)model);
    }

    private final MutableProperty<DisplayedSlideDescription> slideHolder;
}
