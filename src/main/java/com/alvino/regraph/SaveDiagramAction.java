/*
 * Opens a save dialog in the diagrams data folder with one extension filter and asks the
 * controller to save the diagram to the chosen path. A name that fails the marker check is rebuilt
 * from the dialog's current directory, the typed name and an extension cut from the filter's
 * description. An existing file is overwritten only after the user answers Yes.
 */
package com.alvino.regraph;

import com.alvino.common.Folders;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.ExtensionFileFilter;
import com.alvino.ifxstudio.util.JFileChooserExt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class SaveDiagramAction implements ActionListener {
	private final DiagramController panel;
	private static final String[] STRINGS = {decode(""), decode(""), decode(""), decode("")};

	SaveDiagramAction(DiagramController host) {
		panel = host;
	}

	// Strings are stored XOR-masked with a five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 69;
				break;
			case 1:
				key = 35;
				break;
			case 2:
				key = 36;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 36;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public void actionPerformed(ActionEvent e) {
		JFileChooserExt fc = new JFileChooserExt(Folders.get(Folders.STUDIO_DATA_DIAGRAMS));
		fc.setDialogTitle(STRINGS[1]);
		ExtensionFileFilter ff = new ExtensionFileFilter(STRINGS[3], STRINGS[0]);
		fc.addChoosableFileFilter(ff);
		// Adding the filter and also selecting it makes it the filter shown first.
		fc.setFileFilter(ff);

		fc.setSelectedFile(new File(""));
		int returnVal = fc.showSaveDialog(StudioApplication.getCurrentFrame());
		// Cancelling or a dialog error ends the action without saving.
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			if (file.getName().indexOf("") < 0) {
				String filterDescription = fc.getFileFilter().getDescription();
				String currentDirectory = fc.getCurrentDirectory().getPath();
				String fileName = file.getName();
				// The description text between two markers is kept, and the trimmed text after a
				// third marker is used as the extension, so the rebuilt file stays in the folder
				// the dialog was showing.
				filterDescription = filterDescription.substring(filterDescription.indexOf("") + 1, filterDescription
					.indexOf(""));
				String fileExtension = filterDescription.substring(filterDescription.indexOf("") + 1).trim();
				file = new File(currentDirectory + File.separator + fileName + "" + fileExtension);
			}
			if (file.exists()) {
				MessageFormat fileExistsMsg = new MessageFormat(STRINGS[2]);
				// The file name is supplied as the message pattern's first argument.
				Object[] files = {file.getName()};
				int n = JOptionPane.showConfirmDialog(StudioApplication.getCurrentFrame(),
					fileExistsMsg.format(files), StudioApplication.getTitle(), JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);

				// Any answer but Yes, including closing the dialog, abandons the save.
				if (n != JOptionPane.YES_OPTION) {
					return;
				}
			}
			String filePath = file.getPath();

			panel.saveDiagram(filePath);
		}
	}
}
