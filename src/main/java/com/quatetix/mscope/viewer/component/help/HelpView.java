package com.quatetix.mscope.viewer.component.help;

import core.AppInfo;
import annotation.actions.MessageBundle;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.ImageLoader;
import com.quatetix.mscope.commonviewer.common.view.AntialiasedTextPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The help view with logo, version text and help page.
 */
class HelpView
extends JComponent
implements Disposable
{
	/** The logo image. */
	public static final Image logoImage = new ImageIcon(ImageLoader.getResource("images/forelogo.png")).getImage();

	/** The text color. */
	private static final Color textColor = new Color(0x51, 0x8c, 0x94);

	/** The panel size. */
	private static final Dimension panelSize = new Dimension(580, 320);


	/**
	 * Constructor.
	 * @param language the language for the help text
	 */
	HelpView(String language)
	{
		// When constructed off the event dispatch thread, the view is returned empty and is filled
		// in once the posted task runs.
		loadHelp(language);
	}


	@Override
	public void destroy()
	{
		// Clearing children and layout lets the Swing components built in loadHelp be released
		// along with this view.
		removeAll();
		setLayout(null);
	}


	/**
	 * Loads the help text.
	 *
	 * @param helpName the help file name
	 */
	private void loadHelp(final String helpName)
	{

			// Swing components must be built on the event dispatch thread, so other callers
			// schedule the same call there and return at once.
			if (!SwingUtilities.isEventDispatchThread())
			{
				SwingUtilities.invokeLater(new Runnable()
				{					
					@Override
					public void run()
					{
						loadHelp(helpName);


					}
				});
				return;
			}


		// The header panel goes NORTH and the help scroller goes CENTER, so the page takes
		// whatever height is left under the header.
		setLayout(new BorderLayout());

			//Title

			JPanel textPanel = new JPanel(new BorderLayout());

					JLabel logo = new JLabel(new ImageIcon(logoImage));

					logo.setBackground(Color.WHITE);
					textPanel.add(logo, BorderLayout.WEST);


					JEditorPane title = new JEditorPane();
					title.setText(
							AppInfo.getVersionText()
							+ "\n"
							+ MessageBundle.getString("view.help.copyright"));

					title.setBackground(Color.WHITE);
			     	title.setForeground(textColor);

			     	title.setEditable(false);
			     	// Nine pixels of top padding push the text down beside the logo.
			     	title.setBorder(BorderFactory.createEmptyBorder(9, 0, 0, 0));

					textPanel.add(title, BorderLayout.CENTER);


			add(textPanel, BorderLayout.NORTH);

            // Help file

			JEditorPane helpFile = new AntialiasedTextPane();

			helpFile.setBackground(Color.WHITE);

			try
			{
				// For language "de" this asks for help/de.html; an IOException falls through to
				// the English page.
				helpFile.setPage(
						ImageLoader.getResource("help/" + helpName + ".html"));
			}
			catch (IOException e)
			{
				try
				{
					// English is the fallback for any language without its own page.
					helpFile.setPage(ImageLoader.getResource("help/en.html"));
				}
				catch (IOException caught)
				{
					// If even the English page fails, a localized message naming the requested
					// language is shown instead.
					helpFile.setText(MessageBundle.getString(
							"view.help.missing", helpName));
				}
			}

			JScrollPane scroller = new JScrollPane(helpFile);
			// Help content wider than the view cannot be scrolled sideways.
			scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

			add(scroller, BorderLayout.CENTER);

			// Preferred, minimum and maximum are all 580×320, so layouts that honor these sizes
			// keep the panel fixed.
			setPreferredSize(panelSize);
			setMinimumSize(panelSize);
			setMaximumSize(panelSize);
		}


}
