/*
 * Steps a sub-image display through the sub-image types in the parameter model, one step per call.
 * With no current type it shows the first type. With a current type but hidden, it shows that type
 * again. When shown, it advances to the next type. When shown on the last type, it hides and
 * rewinds to the first.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.viewer.component.subimages.SubImagesParameter;

import java.util.ArrayList;
import java.util.List;

public class SubImageCycler {
    private Model<SubImagesParameter> parameters;
    private SubImageDisplay view;

    public SubImageCycler(Model<SubImagesParameter> parameters, SubImageDisplay view) {
        this.parameters = parameters;
        this.view = view;
    }

    public void cycleSubImage() {
        List<SubImageType> subImagePrefs = new ArrayList<SubImageType>(CollectionUtils.toList(parameters.getKeys(SubImagesParameter.imageKey)));
        // No configured types leaves the display unchanged.
        if (subImagePrefs.isEmpty()) return;

        SubImageType current = view.getSubImageType();
        if (current == null) {
            view.setSubImageType(subImagePrefs.get(0));
            view.setActive(true);
        } else {
            if (!view.isActive()) {
                view.setActive(true);
            } else {
                // With [A, B, C], shown B moves to C and shown C hides and resets to A; a current
                // type not in the list gives index -1 and moves to A.
                int subImageIndex = subImagePrefs.indexOf(current);
                if (subImageIndex < subImagePrefs.size() - 1) {
                    view.setSubImageType(subImagePrefs.get(subImageIndex + 1));
                } else {
                    view.setActive(false);
                    view.setSubImageType(subImagePrefs.get(0));
                }
            }
        }
    }
}
