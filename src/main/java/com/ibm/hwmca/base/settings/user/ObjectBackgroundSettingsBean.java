package com.ibm.hwmca.base.settings.user;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.managed.Status;
import com.ibm.hwmca.fw.settings.user.ObjectBackgroundSettings;
import com.ibm.hwmca.fw.settings.user.StatusBackgroundConstants;
import com.ibm.hwmca.fw.settings.user.UserSettings;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

/**
 * Class ObjectBackgroundSettingsBean
 * 
 * This subclass of UserSettingsBean provides specific functionality for the
 * Object Background Settings panel.
 *  <P>
 *  The "StatusChoice" combobox lists the objects for which a background indicator
 *  image can be set.  The "ColorsSelection" and "PatternsSelection" selections hold
 *  the image chosen for the current status choice; which of the two is used is
 *  controlled by the "UsePatternsToggle".
 *
 */

public class ObjectBackgroundSettingsBean extends UserSettingsBean {

    // combobox selections
	private String          []          m_sColorsSelection;
	/**
	 * Display name of the current choice. It is matched by text against statusChoices and the
	 * descriptor titles, so with duplicate names the first match wins.
	 */
	private String                      m_sStatusChoice;
	/**
	 * Layout: Status entries at [0, numStatus), attentions next, acceptable at length-2 and
	 * unacceptable at length-1. With 3 Status and 2 attentions the length is 7: 0-2 Status, 3-4
	 * attention, 5 acceptable, 6 unacceptable.
	 */
	private ValueDescriptor []          m_vdStatusChoice;
	private boolean                     m_bUsePatternsToggle;
	/**
	 * This and m_sColorsSelection are one-element arrays created in load(). Setters and
	 * changeImageSelection therefore require load() to have run.
	 */
	private String          []          m_sPatternsSelection;

    // indices to static selections
    private int                         numStatus = 0; // number of Status objects
    private int                         numAttentions = 0; // number of attention conditions
    /**
     * Indexed by choice index minus numStatus. Valid for choice indices from numStatus up to
     * length-3.
     */
    private ObjectId        []          attentionTaskObjectIds; // taskObjectIds of attentions
    // array of names for combobox choices (set in initPanelData())
    private String          []          statusChoices;

	private static final String     TRACE_MASKT         = "HUSTBE T";
	private static final String     TRACE_MASKF         = "HUSTBE F";
	private static final String     TRACE_MASKD         = "HUSTBE D";

    /**
     * Descriptor keys are this prefix plus the index, e.g. "StatusChoice.0".
     */
    private static final String     STATUS_CHOICE_KEY   = "StatusChoice.";

    // user settings data
    private ObjectBackgroundSettings settings;
    /**
     * Taken in load() and updateUserSettings(). hasSettingsChanged compares against it and
     * resetUserSettings restores from it.
     */
    private ObjectBackgroundSettings savedSettings;

	/**
	 * Set Colors Selection item.  The methods sets the new item and
	 * updates all other data that depended on the old value.
	 * 
	 * @param sel String[] the selected item
	 */
	public void setColorsSelection( String[] sel ) throws IllegalUserDataException {
		Trace.trace(TRACE_MASKF, "-> ObjectBackgroundSettingsBean.setColorsSelection()");
        // A null or empty array is ignored, and only sel[0] is used. changeImage reads the stored
        // element, so it must be written first.
        if ( sel != null && sel.length > 0 ) {
            m_sColorsSelection[0] = sel[0];
            changeImage();
        }
		Trace.trace(TRACE_MASKF, "<- ObjectBackgroundSettingsBean.setColorsSelection()");
    }
	
    /**
     * Get Colors Selection.  Returns the Colors Selection item.
     * 
     * @return String[]
     */
	public String [] getColorsSelection(){
		Trace.trace(TRACE_MASKF, "<> ObjectBackgroundSettingsBean.getColorsSelection()" +
		  ", selection is " + m_sColorsSelection[0]);
		return m_sColorsSelection;
	}
    /**
     * Get Status Choice List.  Returns the Status Choice List
     * 
     * @return ValueDescriptor[]
     */
	public ValueDescriptor[] getStatusChoiceList(){	
		Trace.trace(TRACE_MASKF, "<> ObjectBackgroundSettingsBean.getStatusChoiceList()" +
		  ", number of Status is " + m_vdStatusChoice.length);
		return m_vdStatusChoice;
	}

	/**
	 * Set Status Choice item.  The methods sets the new item and
	 * updates all other data that depended on the old value.
	 * 
	 * @param statusChoice String the selected item
	 */
	public void setStatusChoice( String statusChoice )
	  throws IllegalUserDataException {
		m_sStatusChoice = statusChoice;
        // Refreshes the active combobox from the image stored for the new choice. The name must
        // match a choice title, see getImageNameForChoice.
        changeImageSelection();
	}
      

    /**
     * Get Status Choice.  Returns the Status Choice item.
     * 
     * @return String
     */
	public String getStatusChoice(){
		return m_sStatusChoice;
	}
	
	/**
	 * Set Use Patterns Toggle item.  The methods sets the new item and
	 * updates all other data that depended on the old value.
	 * 
	 * @param usePatterns boolean true to use patterns, false to use colors
	 */
	public void setUsePatternsToggle( boolean usePatterns )
	  throws IllegalUserDataException {
        m_bUsePatternsToggle = usePatterns;
        // Status and non-status objects follow one toggle. The settings store "use colors", so the
        // flag is inverted.
        settings.setUseColorsStatus(!m_bUsePatternsToggle);
        settings.setUseColorsOther(!m_bUsePatternsToggle);
        // Runs after the flag changes, so the newly active panel's selection is filled from the
        // stored image.
        changeImageSelection();
        Trace.trace(TRACE_MASKF, "<> ObjectBackgroundSettingsBean.setUsePatternsToggle()" +
          ",  new value is " + m_bUsePatternsToggle);
	}

    /**
     * Is Use Patterns Toggle.  Returns the Use Patterns Toggle item.
     * 
     * @return boolean
     */
	public boolean isUsePatternsToggle(){
		return m_bUsePatternsToggle;
	}
	
	/**
	 * Set Patterns Selection item.  The methods sets the new item and
	 * updates all other data that depended on the old value.
	 * 
	 * @param sel String[] the selected item
	 */
	public void setPatternsSelection( String[] sel )
	  throws IllegalUserDataException {
		Trace.trace(TRACE_MASKF, "-> ObjectBackgroundSettingsBean.setPatternsSelection()");
        // Same rule as setColorsSelection: null or empty is ignored and only sel[0] counts.
        if ( sel != null && sel.length > 0 ) {
            m_sPatternsSelection[0] = sel[0];
            changeImage();
        }
		Trace.trace(TRACE_MASKF, "<- ObjectBackgroundSettingsBean.setPatternsSelection()");
	}

    /**
     * Get Patterns Selection.  Returns the Patterns Selection item.
     * 
     * @return String[]
     */
	public String [] getPatternsSelection(){
		return m_sPatternsSelection;
	}

    public Capabilities getCapabilities() {
        return null;
    }

	public void verifyChanges() throws IllegalUserDataException {}
    
	/**
	* Load data from storage.  This method should load data and initialize the panel to those values. 
	*/
	public void load() {
		// Requires setUserSettings() first, because settings is read below.
		Trace.trace(TRACE_MASKF, "-> ObjectBackgroundSettingsBean.load()");
        // Both selections are recreated empty on each load. initPanelData then fills only the one
        // for the active panel.
        m_sColorsSelection = new String[1];
        m_sColorsSelection[0] = "";
        m_sPatternsSelection = new String[1];
        m_sPatternsSelection[0] = "";
        
        // initialize proper array sizes for combobox choices
        Status[] status = settings.getStatus();
        UIInfo[] attns = settings.getAttentionUIInfos();
        // initPanelData writes one entry per Status, one per attention, then acceptable and
        // unacceptable, so the array needs exactly that length. It is sized here, in update() and in
        // resetUserSettings().
        m_vdStatusChoice = 
            new ValueDescriptor[status.length + attns.length + 2];

        // initialize panel data
        initPanelData();
        // This clone is the baseline for hasSettingsChanged. Later edits go to settings only.
        savedSettings = (ObjectBackgroundSettings) settings.clone();
        
		Trace.trace(TRACE_MASKF, "<- ObjectBackgroundSettingsBean.load()");
		return;			                              
	}
    
    
	/**
	 * The method does nothing.
	 */
	public void save() {
	}

    /**
     * Initialize the panel data.  Called from load(), update() and
     * resetUserSettings().
     * 
     * Initialize the instance data from the ObjectBackgroundSettings.
     * 
     */
    void initPanelData() {
        
        // trace data in user settings object
        traceSettings();
        
        // initialize use patterns toggle
        m_bUsePatternsToggle = settings.usePatternsStatus();

        // initialize status choice names
        statusChoices = new String[m_vdStatusChoice.length];
        
        // initialize the status choices
        Status[] status = settings.getStatus();
        // numStatus is the boundary between Status and attention indices used by
        // getImageNameForChoice and updateSettingsImage. At least one Status is needed, since the
        // initial choice is status[0].
        numStatus = status.length; // remember number of Status objects
        int next = 0;
        for (int i = 0; i < status.length; i++) {
            statusChoices[next] = status[i].getUIInfo().getName();
            m_vdStatusChoice[next] = new ValueDescriptor(
              STATUS_CHOICE_KEY + String.valueOf(next), statusChoices[next]);
            next++;
        }
        
        // initialize the attention choices
        attentionTaskObjectIds = settings.getAttentionTaskObjectIds();
        numAttentions = attentionTaskObjectIds.length;
        for ( int i = 0; i < attentionTaskObjectIds.length; i++ ) {
            statusChoices[next] = settings.getAttentionUIInfo(
              attentionTaskObjectIds[i]).getName();
            m_vdStatusChoice[next] = new ValueDescriptor(
              STATUS_CHOICE_KEY + String.valueOf(next), statusChoices[next]);
            next++;
        }
        
        // initialize acceptable and unacceptable choices
        statusChoices[next] = settings.getAcceptableText().toString();
        // Acceptable and unacceptable must stay the last two entries; both lookups find them at
        // length-2 and length-1.
        m_vdStatusChoice[next] = new ValueDescriptor(
          STATUS_CHOICE_KEY + String.valueOf(next), statusChoices[next]);
        next++;
        statusChoices[next] = settings.getUnacceptableText().toString();
        m_vdStatusChoice[next] = new ValueDescriptor(
          STATUS_CHOICE_KEY + String.valueOf(next), statusChoices[next]);
        next++;
        
        // initialize status choice
        m_sStatusChoice = status[0].getUIInfo().getName();
        
        // initialize current color and pattern selection item
        changeImageSelection();
    }
    
    /**
     * Get the Image Selection name from the image name.  Creates an image name
     * for use in the Colors Selection and Patterns Selection comboboxes from
     * a known image name.
     * <P>
     * The image name comes in the format name.gif.  The name of the selection
     * for the combobox is created by removing the path, the .gif, and capitalizing
     * the first letter, and appending "Item" to the name.
     * <P>
     * For example:  /com/ibm/hwmca/res/green.gif => GreenItem
     * 
     * @param imageName String the image file name to convert
     * 
     * @return String the converted selection name
     */
    String getImageSelectionName(String imageName) {

        Trace.trace(TRACE_MASKD, "-> ObjectBackgroundSettings.getImageSelectionName()" +
          ", imageName is " + imageName);
        
        // Example: "/com/ibm/hwmca/res/green.gif" gives "green.gif", "green", "greenItem", then
        // "GreenItem". The extension is cut at the first '.', so "a.b.gif" gives "AItem". A name
        // with no '.' makes setLength(-1) throw StringIndexOutOfBoundsException.
        StringBuffer sb = new StringBuffer(imageName);
        
        // remove the path
        sb.delete(0, (sb.lastIndexOf("/") + 1));

    
        if ( sb.indexOf(".") > 0 ) {
            
        } else {
        }
    
        // remove the extension
        sb.setLength(sb.indexOf("."));
        sb.append("Item");
        
        // capitalize
        String c = sb.substring(0,1).toUpperCase();
        // Only the first letter changes case. getImageNameFromSelection lowercases the whole name,
        // so the round trip holds only for all-lowercase file names.
        sb.replace(0, 1, c); 

        Trace.trace(TRACE_MASKD, "<- ObjectBackgroundSettings.getImageSelectionNameForStatus()" +
          ", result is " + sb.toString());
        return sb.toString();
    }   
    
    /**
     * Change Image Selection.
     * 
     * Selects the correct image based on the current instance data.
     */
    void changeImageSelection() {
        
        // get the imageName for the status choice
        String imageName = getImageNameForChoice(m_sStatusChoice);
        
        // initialize selection for patterns or colors panel
        if ( m_bUsePatternsToggle ) {
            // Only the active panel's selection is refreshed; the other keeps its last value. The
            // result looks like "PatternsPanel.GreenItem".
            m_sPatternsSelection[0] = 
              getPanelName() + getImageSelectionName(imageName);
        } else {
            m_sColorsSelection[0] = 
              getPanelName() + getImageSelectionName(imageName);                      
        }
        
    }
    
    /**
     * Get Image Name for Choice.  Returns the image name that corresponds to
     * the status choice name provided.
     * 
     * @param choice String the name of the choice of the status object
     * 
     * @return String the image name corresponding to the status object
     */
    String getImageNameForChoice(String choice) {
        
        Trace.trace(TRACE_MASKD, "-> ObjectBackgroundSettings.getImageNameForChoice()" +
          ", choice is " + choice);
    
        String imageName = null;
    
        // find the index into the status choices
        int index = 0;
        // Linear search by display name; duplicate names resolve to the first.
        for ( index = 0; index < statusChoices.length; index++ ) {
            if ( choice.equals(statusChoices[index]) ) 
                break;
        }
        Trace.trace(TRACE_MASKD, "   index is " + index);
        // The tests follow the m_vdStatusChoice layout: the Status range first, then the two fixed
        // last entries. Anything in between is an attention.
        if ( index < numStatus ) {
            imageName = 
              settings.getBackgroundImageName(getStatusForName(choice));
        } else if ( index == m_vdStatusChoice.length - 1 ) {
            imageName = 
              settings.getUnacceptableImageName();
        } else if ( index == m_vdStatusChoice.length - 2 ) {
            imageName = 
              settings.getAcceptableImageName();            
        } else {
            imageName = 
              settings.getAttentionImageName(
              attentionTaskObjectIds[index - numStatus]);
        }
        
        Trace.trace(TRACE_MASKD, "<- ObjectBackgroundSettings.getImageNameForChoice()");
        
        return imageName;
    }

    /**
     * Get the Status for the name provided.
     * 
     * @param statusName String the name of the status object (name shown in the panel)
     * 
     * @return Status the status object with the text name provided
     */
    Status getStatusForName(String statusName){
        // Returns null when no Status has this display name; otherwise the first match.
        Status status = null;
        Status[] statuses = settings.getStatus();
        for ( int i = 0; i < statuses.length; i++ ) {
            String name = statuses[i].getUIInfo().getName();
            if ( name.equals(statusName) ) {
                status = statuses[i];
                break;
            }
        }
        return status;
    }
  
    /**
     * Change the Image.  Updates the Image for the appropriate status choice with the image selected.
     * 
     * Update the image based on which of the two selection comboboxes, colors and patterns,
     * is in use.
     */
    void changeImage() {
        
        Trace.trace(TRACE_MASKD, "-> ObjectBackgroundSettings.changeImage()");
        
        // the selection made by the the user
        String itemSelection = (m_bUsePatternsToggle?
          m_sPatternsSelection[0]: m_sColorsSelection[0]);
        
        // strip the panel name from the selection
        if ( itemSelection.indexOf(".") > -1 ) {
            // Drops everything up to the first '.', so "ColorsPanel.GreenItem" becomes
            // "GreenItem".
            itemSelection = itemSelection.substring(itemSelection.indexOf(".") + 1);
        }
        
        // get the list of possible image file names
        String [] imageNames = (m_bUsePatternsToggle?
          StatusBackgroundConstants.getPatternImageFileNames(): 
          StatusBackgroundConstants.getColorImageFileNames());
          
        // get the image name for the selection item
        String imageName = getImageNameFromSelection(itemSelection);
            
        // find the image name in the list of possible image names
        for ( int i = 0; i < imageNames.length; i++ )  {
            Trace.trace(TRACE_MASKD, "   imageNames[i] is " + imageNames[i]);
            // Only the file part of each candidate is compared, so "green.gif" matches
            // "/com/ibm/hwmca/res/green.gif"; the full path is what gets stored. With no match the
            // settings stay unchanged.
            String nextName = imageNames[i].substring(
                imageNames[i].lastIndexOf("/") + 1);
            if ( nextName.equals(imageName) ) {
                updateSettingsImage(m_sStatusChoice, imageNames[i]);
                break;
            }
        } // for ( int i = 0; i < imageNames.length; i++ )
        
        Trace.trace(TRACE_MASKD, "<- ObjectBackgroundSettings.changeImage()");
    }
    
    /**
     * Update the user settings data with the selected image.
     * 
     * @param choice String the status choice as displayed in the panel (text name)
     * @param imageName String the name of the image to set
     */
    void updateSettingsImage(String choice, String imageName) {
        
        Trace.trace(TRACE_MASKD, "-> ObjectBackgroundSettings.updateSettingsImage()" +
          ", choice=" + choice + ", imageName=" + imageName);
           
        // find the current choice
        int i = 0;
        // Matched by title, first match. With no match nothing is written. Index ranges are the
        // same as in getImageNameForChoice.
        for ( i = 0; i < m_vdStatusChoice.length; i++ ) {
            Trace.trace(TRACE_MASKD, "   m_vdStatusChoice[i].getTitle()=" 
              + m_vdStatusChoice[i].getTitle());
            if ( m_vdStatusChoice[i].getTitle().equals(choice) ) {
                if (i < numStatus) {
                    settings.setBackgroundImageName(
                      getStatusForName(choice), imageName);
                } else if ( i == m_vdStatusChoice.length - 1) {
                    settings.setUnacceptableImageName(imageName);
                } else if ( i == m_vdStatusChoice.length - 2) {
                    settings.setAcceptableImageName(imageName);
                } else {
                    settings.setAttentionImageName(
                      attentionTaskObjectIds[i - numStatus],
                      imageName
                    );
                }
                break;
            }
        } // for ( int i = 0; i < m_vdStatusChoice.length; i++ )
        
        Trace.trace(TRACE_MASKD, "<- ObjectBackgroundSettings.updateSettingsImage()");

    }
      
    /**
     * Get the Image Name from the Selection Name.  The selection name is as defined
     * in getImageSelectionName().  Returns an Image File Name.
     * 
     * @param selection String the name defining the item in the selection
     * 
     * @return String the corresponding Image File Name (e.g. test.gif)
     */
    String getImageNameFromSelection(String selection) {
        
        Trace.trace(TRACE_MASKD, "   selection is " + selection);
    
        // Example: "GreenItem" gives "greenitem", "green", then "green.gif". Lowercasing first
        // lets the literal "item" find the appended "Item". A selection without "item" makes
        // setLength(-1) throw. Everything up to the last '.' is removed, so a panel prefix is
        // tolerated.
        StringBuffer sb = new StringBuffer(selection.toLowerCase());
        
        // remove the item name
        sb.delete(0, (sb.lastIndexOf(".") + 1));
    
        // remove the Item extension
        sb.setLength(sb.indexOf("item"));
        sb.append(".gif");
    
        Trace.trace(TRACE_MASKD, "   " + 
          "getImageNameFromSelection() returning " + sb.toString());
        return sb.toString();
    }
      
    /**
     * Get Panel Name.  Returns the part of panel and combobox names corresponding
     * to the setting "Use Patterns" or "Use Colors".
     * 
     * @return String
     */
    String getPanelName() {
        // Must stay free of inner dots, because changeImage strips everything up to the first '.'.
        return (isUsePatternsToggle() ? "PatternsPanel." : "ColorsPanel.");
    }
    
    /**
     * Has the settings data changed from the saved settings.
     * 
     * @return boolean
     */
    protected boolean hasSettingsChanged() {
        Trace.trace(TRACE_MASKF, "-> ObjectBackgroundSettingsBean.hasSettingsChanged()");
        // The setters write straight into settings, so comparing with the saved clone shows
        // unsaved edits.
        boolean result = !settings.equals(savedSettings);
        Trace.trace(TRACE_MASKF, "<- ObjectBackgroundSettingsBean.hasSettingsChanged(), result is " + result);
        return result;
    }
      
    /**
     * Update the saved copy of the UserSettings.
     */
    protected void updateUserSettings() {
        Trace.trace(TRACE_MASKF, "<> ObjectBackgroundSettingsBean.updateUserSettings()");
        // A clone, so later edits leave the new baseline untouched.
        savedSettings = (ObjectBackgroundSettings) settings.clone();
    }

    /**
     * Returns the current UserSettings associated with the Bean.
     * @return UserSettings description
     */
    protected UserSettings getUserSettings() {
        return settings;
    }
      
    /**
     * Update the panel with the specified Object.
     * @param c Object the new ObjectBackgroundSettings
     */
    public void update(Object c) {
        Trace.trace(TRACE_MASKF, "-> ObjectBackgroundSettingBean.update()");
        // savedSettings is not replaced here, so hasSettingsChanged compares the new object with
        // the earlier baseline.
        setUserSettings((ObjectBackgroundSettings)c);
        m_vdStatusChoice = new ValueDescriptor[settings.getStatus().length
          + settings.getAttentionUIInfos().length + 2];
        initPanelData();
        Trace.trace(TRACE_MASKF, "<- ObjectBackgroundSettingBean.update()");
    }
  
    protected void resetUserSettings(UserTaskManager utm) {
        Trace.trace(TRACE_MASKF, "-> ObjectBackgroundSettingsBean.resetUserSettings()");
        // A clone, so further edits do not alter the saved copy and it can be restored again.
        settings = (ObjectBackgroundSettings) savedSettings.clone();
        m_vdStatusChoice = new ValueDescriptor[settings.getStatus().length
          + settings.getAttentionUIInfos().length + 2];
        initPanelData();
        Trace.trace(TRACE_MASKF, "<- ObjectBackgroundSettingsBean.resetUserSettings()");
    }
    
    /**
     * Initialize the Bean with a user settings object.
     * 
     * @param settings ObjectBackgroundSettings the user settings object
     */
    public void setUserSettings(ObjectBackgroundSettings settings ){
        // Must be called before load(). The bean keeps and edits this object rather than a copy.
        this.settings = settings;
    }

    /**
     * Trace the settings in the user settings object.
     */
    private void traceSettings() {
      
        Trace.trace(TRACE_MASKF, "dumping ObjectBackgroundSettings...");  
        
        
        Trace.trace(TRACE_MASKF, "use colors for status objects is " +
          settings.useColorsStatus());
        Trace.trace(TRACE_MASKF, "acceptable image name is " +
          settings.getAcceptableImageName());
        Trace.trace(TRACE_MASKF, "unacceptable image name is " +
          settings.getUnacceptableImageName());
        Trace.trace(TRACE_MASKF, "use colors for non-status objects is " +
          settings.useColorsOther());
          
        // get Status list
        Status[] status = settings.getStatus();
        
        for (int i = 0; i < status.length; i++) {
            Trace.trace(TRACE_MASKF, 
              "status[" + i + "]: " + 
              status[i].getUIInfo().getName() +
              ", color image name: " + 
              settings.getColorBackgroundImageName(status[i]) +
              ", pattern image name: " + 
              settings.getPatternBackgroundImageName(status[i])
            );
        }
          
        // attention list
        ObjectId[] attnTaskObjectIds = 
            settings.getAttentionTaskObjectIds();
            
        for (int i = 0; i < attnTaskObjectIds.length; i++) {
            Trace.trace(TRACE_MASKF, 
              "attentions[" + i + "]: " + 
              settings.getAttentionUIInfo(attnTaskObjectIds[i]).getName() +
              ", image name: " + 
              settings.getAttentionImageName(attnTaskObjectIds[i]) 
            );
        }
    
    }
  
}
