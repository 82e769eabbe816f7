package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;

import java.io.IOException;

/**
 * The full resolution layer of a Zeiss slide, from which the retiler makes the lower levels.
 */
public class BaseLayer extends ZeissLevel
{
    public BaseLayer(ZeissSlide slidedat) throws MScopeException, IOException
    {
        super(0, slidedat);
    }
}
