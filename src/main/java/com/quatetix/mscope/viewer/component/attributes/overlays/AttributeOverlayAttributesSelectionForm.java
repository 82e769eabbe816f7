/*
 * Modal dialog that lets the user choose which attributes the overlay shows: one checkbox per
 * attribute name, pre-checked for names already in the overlay-attributes state. The "all" and
 * "none" buttons toggle every checkbox. "apply" dispatches the checked names and closes the
 * dialog, while "cancel" only closes it. All components are built in one task passed to
 * SwingThreads.invokeLater, which also shows the dialog. The visibility callback is told true
 * before showing and false in dispose, and the button registry is destroyed there.
 */
package com.quatetix.mscope.viewer.component.attributes.overlays;

import annotation.actions.Callback;
import annotation.actions.MessageBundle;
import annotation.actions.Model;

import com.quatetix.mscope.common.ButtonRegistry;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;
import com.quatetix.mscope.commonviewer.common.view.buttons.SimpleButton;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.ButtonLookAndFeel;
import com.quatetix.mscope.viewer.component.attributes.AttributeParameter;
import com.quatetix.mscope.viewer.component.attributes.AttributeStateParameter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AttributeOverlayAttributesSelectionForm extends JDialog
{
	/**
	 * Collects the four dialog buttons so dispose can destroy them together.
	 */
	private final ButtonRegistry buttonRegistry=new ButtonRegistry();
	private final Model<AttributeParameter> model;
	private final Model<AttributeStateParameter> stateModel;
	private final Callback<Boolean> formVisibleCallback;

	/**
	 * Base for the dialog buttons: title and description come from message keys built from
	 * buttonKey, e.g. "all" reads viewer.views.attributes.select.all.title and
	 * viewer.views.attributes.select.all.description.
	 */
	private static abstract class AbstractButton extends SimpleButton
	{
		private AbstractButton(String buttonKey)
		{
			super(MessageBundle.getString("viewer.views.attributes.select." + buttonKey+".title"),
			      MessageBundle.getString("viewer.views.attributes.select." + buttonKey+".description"));
			setLookAndFeel(ButtonLookAndFeel.DIALOG);
			initialize();
		}
	}

	public AttributeOverlayAttributesSelectionForm(final Frame frame,
	                                               final Model<AttributeParameter> model,
	                                               final Model<AttributeStateParameter> stateModel,
	                                               final ActionDispatcher<Iterable<String>> actionDispatcher,
	                                               Callback<Boolean> formVisibleCallback)
	{
		// The final true makes the dialog modal.
		super(frame, MessageBundle.getString("viewer.views.attributes.select.title"), true);
		this.model=model;
		this.stateModel=stateModel;
		this.formVisibleCallback=formVisibleCallback;
		// The layout task ends with setVisible(true), so callers do not show the dialog
		// themselves.
		initLayout(frame,actionDispatcher);
	}

	private void initLayout(final Frame frame, final ActionDispatcher<Iterable<String>> actionDispatcher)
	{
		SwingThreads.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				setResizable(true);
				setAlwaysOnTop(true);
				setLocationRelativeTo(frame);
				final JPanel cbPanel=new JPanel();
				cbPanel.setLayout(new BoxLayout(cbPanel, BoxLayout.PAGE_AXIS));
				// Iteration follows the LinkedHashMap insertion order, so checkboxes appear in the
				// order collectAttributes added names, and a true value starts the box checked.
				final Map<String,Boolean> availableAttributes=collectAttributes();
				for(Map.Entry<String,Boolean> e : availableAttributes.entrySet())
					cbPanel.add(new JCheckBox(e.getKey(),e.getValue()));
				JButton all=buttonRegistry.register(new AbstractButton("all")
				{
					@Override
					public void actionPerformed(ActionEvent ev)
					{
						// Only JCheckBox children are touched, so any other component in the panel
						// is ignored.
						for(Component c : cbPanel.getComponents())
						{
							if(c instanceof JCheckBox)
								((JCheckBox)c).setSelected(true);
						}
					}
				});
				JButton none=buttonRegistry.register(new AbstractButton("none")
				{
					@Override
					public void actionPerformed(ActionEvent ev)
					{
						for(Component c : cbPanel.getComponents())
						{
							if(c instanceof JCheckBox)
								((JCheckBox)c).setSelected(false);
						}
					}
				});
				JButton apply=buttonRegistry.register(new AbstractButton("apply")
				{
					@Override
					public void actionPerformed(ActionEvent ev)
					{
						// Capacity is sized to every available attribute, the most that can be
						// checked; names are collected in panel order.
						List<String> collectedAttrs=new ArrayList<String>(availableAttributes.size());
						for(Component c : cbPanel.getComponents())
						{
							if( (c instanceof JCheckBox)&&((JCheckBox)c).isSelected())
								collectedAttrs.add(((JCheckBox)c).getText());
						}
						// The list holds only the checked names and is empty if none are checked;
						// "user" is passed as the second argument of dispatch.
						actionDispatcher.dispatch(collectedAttrs,"user");
						dispose();
					}
				});
				JButton cancel=buttonRegistry.register(new AbstractButton("cancel")
				{
					@Override
					public void actionPerformed(ActionEvent ev)
					{
						dispose();
					}
				});
				// The html wrapper makes the label render the message text as HTML.
				JLabel instructions=new JLabel("<html>"+ MessageBundle.getString("viewer.views.attributes.select.instructions")+"</html>");
				instructions.setBorder(BorderFactory.createEmptyBorder(6,3,6,3));
				add(instructions,BorderLayout.NORTH);
				JScrollPane scrollPane = new JScrollPane(cbPanel);
				add(scrollPane, BorderLayout.CENTER);
				final JPanel selectionPanel=new JPanel(new FlowLayout(FlowLayout.LEADING));
				selectionPanel.add(all);
				selectionPanel.add(none);
				final JPanel actionPanel=new JPanel(new FlowLayout(FlowLayout.TRAILING));
				actionPanel.add(apply);
				actionPanel.add(cancel);
				JPanel buttonPanel=new JPanel(new BorderLayout());
				buttonPanel.setBorder(BorderFactory.createEmptyBorder(6,3,3,3));
				buttonPanel.add(selectionPanel,BorderLayout.WEST);
				buttonPanel.add(actionPanel,BorderLayout.EAST);
				add(buttonPanel,BorderLayout.SOUTH);
				setBackground(cbPanel.getBackground());
				// Reported before setVisible because, for a modal dialog, setVisible(true) does
				// not return until the dialog is closed.
				formVisibleCallback.accept(true);
				pack();
				setVisible(true);
			}
		});
	}

	/**
	 * DISPOSE_ON_CLOSE routes title-bar closing through this override too, so the callback gets
	 * false on every way of closing; super.dispose runs even if cleanup throws.
	 */
	@Override
	public void dispose()
	{
		try
		{
			setVisible(false);
			formVisibleCallback.accept(false);
			removeAll();
			buttonRegistry.destroy();
		}
		finally
		{
			super.dispose();
		}
	}

	/**
	 * mscope keys and image keys are entered as false, then overlay-state names overwrite with
	 * true. Example: mscope [A,B], image [B,C], overlay [C,D] gives A=false, B=false, C=true,
	 * D=true in order A,B,C,D; D shows up even though no model list has it.
	 */
	private Map<String,Boolean> collectAttributes()
	{
		final Map<String,Boolean> result=new LinkedHashMap<String, Boolean>();
		for(String attr : model.getKeys(AttributeParameter.mscopeAttributesParam))
			result.put(attr,false);
		for(String attr : model.getKeys(AttributeParameter.imageAttributesParam))
			result.put(attr,false);
		for(String attr : stateModel.get(AttributeStateParameter.overlayAttributesParam))
			result.put(attr,true);
		return(result);
	}
}
