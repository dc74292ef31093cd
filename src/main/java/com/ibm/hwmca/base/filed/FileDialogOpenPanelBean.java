/*
 * Holds the state of an Open file panel and turns its button presses into requests for the
 * tasklet. The tasklet pushes a map with fileName, dirList and fileList through update, which
 * makes the first folder in the list the current choice and clears any file selection before
 * refreshing the three elements. panelAction first stores the panel's elements into the bean's
 * setters. It then posts either a folder change built from dirChoice, or the command with the
 * folder, typed name, chosen files and the multiSelect and mustExist flags. Those flags and the
 * panel name are set from outside and only echoed back in each request.
 */
package com.ibm.hwmca.base.filed;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.AbstractDescriptor;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.ArrayList;
import java.util.Map;

/**
 * The bean of the Open file dialog: the folder shown (the first entry of its folder list, its
 * subfolders after it), its files, and the name typed. Changing the folder, OK (the name typed)
 * and Open (the files chosen) go to FileDialogTasklet; Cancel closes the dialog.
 */
public class FileDialogOpenPanelBean extends PanelBean
{
	private String panelName;
	private Boolean multiSelect;
	private Boolean mustExist;
	/**
	 * Never null, because the setter turns null into an empty string.
	 */
	private String nameEdit = "";
	private ArrayList dirList = new ArrayList();
	private ArrayList fileList = new ArrayList();
	private String dirChoice = "";
	/**
	 * Names of the files picked in the file list; emptied whenever a new file list arrives.
	 */
	private String[] fileChoice = new String[0];

	public void setPanelName(String name)
	{
		panelName = name;
	}

	public void setMultiSelect(Boolean multiSelect)
	{
		this.multiSelect = multiSelect;
	}

	public void setMustExist(Boolean mustExist)
	{
		this.mustExist = mustExist;
	}

	public String getNameEdit()
	{
		return nameEdit;
	}

	public void setNameEdit(String name)
	{
		nameEdit = name == null ? "" : name;
	}

	public void setDirList(ArrayList dirs)
	{
		dirList = dirs;
		// The first entry is the folder being shown, so it becomes the default choice, and an
		// empty list leaves no choice. A null list throws NullPointerException.
		dirChoice = dirs.isEmpty() ? "" : (String) dirs.get(0);
	}

	public void setFileList(ArrayList files)
	{
		fileList = files;
		// A selection from the old list could name files that are not in the new one, so it is
		// cleared.
		fileChoice = new String[0];
	}

	public ValueDescriptor[] getDirChoiceList()
	{
		return descriptors(dirList);
	}

	public String getDirChoice()
	{
		return dirChoice;
	}

	public void setDirChoice(String dir)
	{
		dirChoice = dir == null ? "" : dir;
	}

	public ValueDescriptor[] getFileChoiceList()
	{
		return descriptors(fileList);
	}

	public ValueDescriptor[] getFileChoiceSelection()
	{
		ValueDescriptor[] chosen = new ValueDescriptor[fileChoice.length];
		for (int i = 0; i < chosen.length; i++)
			chosen[i] = new ValueDescriptor(fileChoice[i], fileChoice[i]);
		return chosen;
	}

	public void setFileChoiceSelection(ValueDescriptor[] chosen)
	{
		// A null selection from the panel counts as nothing chosen and gives an empty array.
		fileChoice = new String[chosen == null ? 0 : chosen.length];
		for (int i = 0; i < fileChoice.length; i++)
			fileChoice[i] = ((AbstractDescriptor) chosen[i]).getName();
	}

	/**
	 * Builds one descriptor per name in list order, passing the name as both constructor
	 * arguments; for example, ["/a/", "b"] gives two descriptors, one for each name.
	 */
	private static ValueDescriptor[] descriptors(ArrayList names)
	{
		ValueDescriptor[] list = new ValueDescriptor[names.size()];
		for (int i = 0; i < list.length; i++)
			list[i] = new ValueDescriptor((String) names.get(i), (String) names.get(i));
		return list;
	}

	public Capabilities getCapabilities()
	{
		return null;
	}

	public void verifyChanges()
	{
	}

	public void save()
	{
	}

	public void load()
	{
	}

	/** The name, folders and files that the tasklet sends. */
	public void update(Object data)
	{
		// Any data object other than a Map throws ClassCastException, and a missing dirList key
		// gives null, which makes setDirList throw.
		Map map = (Map) data;
		setNameEdit((String) map.get("fileName"));
		setDirList((ArrayList) map.get("dirList"));
		setFileList((ArrayList) map.get("fileList"));
		// The refreshes come after all three setters, so the panel shows the new name, the default
		// folder and the cleared file selection together.
		userTaskManager.refreshElement(getMountPrefix() + "NameEdit");
		userTaskManager.refreshElement(getMountPrefix() + "DirChoice");
		userTaskManager.refreshElement(getMountPrefix() + "FileChoice");
	}

	public void panelAction(TaskActionEvent event)
	{
		String command = event.getActionCommand();
		// Cancel posts nothing to the tasklet and only closes the dialog.
		if (command.equals("CANCEL") || command.equals("CancelButton")) {
			dispose();
			return;
		}
		// Storing all elements first copies what the user typed or selected into nameEdit,
		// dirChoice and fileChoice; without it the request would carry the previous values.
		userTaskManager.storeAllElements();
		PanelTaskletRequest request = new PanelTaskletRequest();
		request.setData("source", panelName);
		// Falls back to the root when no folder list has arrived yet.
		String dirPath = dirList.isEmpty() ? "/" : (String) dirList.get(0);
		if (command.equals("ChangeDirButton")) {
			// a subfolder is listed without its separator
			request.setData("command", "directory");
			// Adds "/" only when it is missing, so "/home/user" becomes "/home/user/" while "/"
			// stays "/".
			request.setData("dirPath", dirChoice.endsWith("/") ? dirChoice : dirChoice + "/");
		}
		else {
			// Copied into an ArrayList so that the request carries a list, which is empty when no
			// file is selected.
			ArrayList chosen = new ArrayList();
			for (int i = 0; i < fileChoice.length; i++)
				chosen.add(fileChoice[i]);
			request.setData("command", command);
			request.setData("dirPath", dirPath);
			request.setData("fileName", nameEdit);
			request.setData("fileList", chosen);
			request.setData("multiSelect", multiSelect);
			request.setData("mustExist", mustExist);
		}
		postTaskletRequest(request);
	}
}
