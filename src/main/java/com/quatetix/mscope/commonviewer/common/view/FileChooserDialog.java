package com.quatetix.mscope.commonviewer.common.view;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Asks the user where to save a file of a type.
 */
public class FileChooserDialog {

	private final String title;
	private final String description;
	private final String extension;
	private final Component parent;

	/**
	 * @param extension the extension of the files, with its dot
	 */
	public FileChooserDialog(String title, String description, String extension, Component parent) {
		this.title = title;
		this.description = description;
		this.extension = extension;
		this.parent = parent;
	}

	/** The file chosen, with the extension added when it lacks it; null when the user cancels. */
	public File choose() {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(title);
		chooser.setFileFilter(new FileNameExtensionFilter(description, extension.substring(1)));
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		File file = chooser.getSelectedFile();
		return file.getName().endsWith(extension) ? file : new File(file.getPath() + extension);
	}
}
