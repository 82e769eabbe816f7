package com.quatetix.mscope.commonviewer.common.view.windows;

import com.quatetix.mscope.commonviewer.common.view.ModelObserver;
import com.quatetix.mscope.commonviewer.common.view.ViewModel;

/**
 * Model for a window that can appear in the user interface.
 */
public interface WindowModel extends ViewModel {
    
    /**
     * Model that is always empty.
     */
    WindowModel EMPTY = new WindowModel()
    {
        @Override
        public String getTitle()
        {
            return "";
        }

        @Override
        public String getTooltip()
        {
            return null;
        }

        @Override
        public boolean isWindowVisible()
        {
            return false;
        }

        @Override
        public void setWindowVisible(boolean visible)
        {
        }

        public boolean isAvailable()
        {
            return false;
        }

        public void addObserver(ModelObserver observer)
        {
        }

        public void removeObserver(ModelObserver observer)
        {
        }
		@Override
		public void detach(Object o) {
			removeObserver((ModelObserver) o);
		}
		@Override
		public void attach(Object o) {
			addObserver((ModelObserver) o);
		}
    };

    /**
     * title for header
     * 
     * @return title
     */
    String getTitle();

    /**
     * retrieve tool tip
     * 
     * @return tool tip
     */
    String getTooltip();
}
