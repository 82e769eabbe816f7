/*
 * Builds the viewer's help window and the controls that show and hide it. Each HelpContent creates
 * a window model, a HelpView for the user's language, a toggle action and a hide action, and
 * passes each of these through register. It opens the window under the key "help". It also binds
 * F1 and a toolbar button to the same toggle action. createComponent delegates to createContent,
 * which uses this component as the container.
 */
package com.quatetix.mscope.viewer.component.help;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import annotation.actions.ActionKeyImpl;
import annotation.actions.MessageBundle;
import annotation.actions.ViewerContext;

import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.commonviewer.common.view.StateBinding;
import com.quatetix.mscope.commonviewer.common.view.ToggleAction;
import com.quatetix.mscope.commonviewer.common.view.WindowAction;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModel;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModelImpl;
import com.quatetix.mscope.viewer.component.BaseComponent2;
import com.quatetix.mscope.viewer.component.Component2;
import com.quatetix.mscope.viewer.component.ComponentContainer;
import com.quatetix.mscope.viewer.component.DefaultComponent;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class HelpComponent
extends BaseComponent2
{
	
	

	/** The name of the 'Toggle' action. */
	private static final ActionKey<HelpAction> toggleAction = new ActionKeyImpl<HelpAction>(HelpAction.TOGGLE);


	/** The name of the 'Hide' action. */
	private static final ActionKey<HelpAction> hideAction = new ActionKeyImpl<HelpAction>(HelpAction.HIDE);
	
	

	
	/**
	 * Per-viewer content that holds the help window model, view and toggle action for as long as
	 * the component lives.
	 */
	public static class HelpContent extends DefaultComponent
	{
		public HelpContent(ViewerContext viewerContext, ComponentContainer container)
		{
			super(container);

		
				

			// The window model is created first because the toggle action, the hide action and the
			// state binding are all built on it.
			titleWindow = register(new WindowModelImpl(MessageBundle.getString("view.help.title")));
         	
			helpView = register(new HelpView(getLanguage(viewerContext)));

			// One toggle action serves both the F1 binding and the toolbar button, so both act on
			// the same window model.
			toggleControl = register(new ToggleAction<HelpAction>(toggleAction, titleWindow));

			// The hide action attached to the window works on titleWindow, the same model the
			// toggle uses.
			register(viewerContext.openWindow("help", 
            		helpView, titleWindow, register(new WindowAction<HelpAction>(hideAction, titleWindow))));
			
			// Modifier mask 0 means plain F1 with no Shift, Ctrl or Alt.
			register(viewerContext.addKeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), toggleControl));
			
			// The button gets a StateBinding on the same window model the toggle action uses.
			register(viewerContext.addToggleButton("help", toggleControl, register(new StateBinding(titleWindow))));

		}


		private final WindowModel titleWindow;

		private final HelpView helpView;
		
		private final ToggleAction<HelpAction> toggleControl;


	}

	public DefaultComponent createContent(ViewerContext viewerContext)
	{
		return new HelpContent(viewerContext, this);
	}

	@Override
	public String getName()
	{
		return "help";
	}


	/**
	 * Reduces the settings' language code to the part before the first hyphen: "de-AT" gives "de",
	 * "fr" stays "fr", and a blank code gives "en"; an underscore form such as "de_AT" is returned
	 * unchanged.
	 */
	private static String getLanguage(ViewerContext viewerContext)
	{
		String language = viewerContext.getSettings().getLanguageCode();
		if (StringUtils2.isBlank(language))
		{
			language = "en";
		}
		else if (language.contains("-"))
		{
			language = language.substring(0, language.indexOf("-"));
		}

		return language;
	}

	/**
	 * Delegates to createContent, so both entry points build a new HelpContent on each call.
	 */
	@Override
	public Component2 createComponent(ViewerContext viewerContext)
	{
		return createContent(viewerContext);
	}
	
	/**
	 * Values used only as keys for the toggle and hide ActionKeyImpl instances.
	 */
	private static enum HelpAction
	{
		TOGGLE,
		HIDE
		
	}
	
}
