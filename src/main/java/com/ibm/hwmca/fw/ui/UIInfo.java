package com.ibm.hwmca.fw.ui;

import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Class containing the ui info object type object associated with an object type managed object.
 */
public class UIInfo implements Serializable, Cloneable {

    /**
     * localizable name text
     */
    private LocalizableText name;

    /**
     * localizable caption text
     */
    private LocalizableText caption;

    /**
     * name of image used to represent this type of resource that is a part of the UI framework
     */
    private String imageName;
   
    /**
     * Name of the tiny image which may be used to represent this type of resource that is a part of the UI framework. 
     */
    private String tinyImageName;
   
    
    /**
     * URL of image used to represent the associated object type.
     */
    private String imageURL;
   
    
     /**
     * URL part of the tiny image which may be used to represent the associated object type. It is given relative
     * to the root directory.
     */
    private String tinyImageURL;
    
    /**
     * ui representation of object type
     */
    private LocalizableText objectTypeName;
    
    
    /**
     * Collection of UI Actions (AbstractUIAction) associated with this object.
     */
    private List actions;
        
    /**
     * serialVersionUID for serial versioning / UID checking
     */
    private static final long serialVersionUID = -5769030975653458033L;
    
    /**
     * default name used by the default uiinfo object
     */
    private static final String DEFAULT_NAME = "no name";
    
    /**
     * default caption used by the default uiinfo object
     */    
    private static final String DEFAULT_CAPTION = "no caption";
    
    /**
     * default image name to use for the image when no image name is given.
     */
    private static final String DEFAULT_IMAGE_NAME = "com/ibm/hwmca/fw/images/default.gif";  
    
    /**
     * root directory for framework images.
     */
    private static final String IMAGE_URI = "/res/com/ibm/hwmca/fw/images";
    
    /**
     * default uiinfo object, this is used by getDefaultUIInfo(). It uses the DEFAULT_NAME and DEFAULT_CAPTION.
     */
    private static final UIInfo DEFAULT_UIINFO = new UIInfo (new LocalizableText(DEFAULT_NAME), new LocalizableText(DEFAULT_CAPTION));
    
    /**
     * String representing the root directory prepended to image file names. If this is set or changed, then 
     * the DEFAULT_IMAGE_URL should also be set or changed to reflect the change.
     */
    public static final String URI = "/res";
    
    /**
     * The value which should be used as the image URL when the ui framework needs to set a default image URL.
     */
    public static final String DEFAULT_IMAGE_URL = URI + "/" + DEFAULT_IMAGE_NAME;
     
    /**
     * Constructor using only the name and caption. The default image name is used.
     * 
     * @param name name of object type associated with this UIInfo
     * @param caption caption associated with this object type
     * @throws IllegalArgumentException thrown if the name or caption are null
     */
    public UIInfo(LocalizableText name, LocalizableText caption) throws IllegalArgumentException {
        
        // Passing null for the image name makes the main constructor use DEFAULT_IMAGE_NAME. The
        // tiny image name and the object type name stay null.
        this(name, caption, null, null, null);
       
    } // end public UIInfo(LocalizableText, LocalizableText)
    
   /**
     * Constructor for definitions which have no tiny images defined.
     * 
     * @param name name of object type associated with this UIInfo
     * @param caption caption associated with this object type. 
     * @param imageName name of image resource used as associated object type
     * @throws IllegalArgumentException thrown if the name or caption are null
     */
    public UIInfo (LocalizableText name, LocalizableText caption, String imageName) throws IllegalArgumentException {
        
        // The tiny image name and the object type name stay null.
        this(name, caption, imageName, null, null);
        
    } // end public UIInfo (LocalizableText, LocalizableText, String)
    
    /**
     * This constructor should be used when possible, unless the tiny image is not defined.
     * @param name name of object type associated with this UIInfo
     * @param caption caption associated with this object type
     * @param imageName name of the image which may be used to represent this type of resource; the default
     * image name is used if null.
     * @param tinyImageName name of the tiny image which may be used to represent this type of resource. 
     * @param objectTypeName ui representation of the object type
     * @throws IllegalArgumentException thrown if the name or caption are null.
     */
    public UIInfo (LocalizableText name, LocalizableText caption, String imageName, String tinyImageName, LocalizableText objectTypeName) throws IllegalArgumentException {
        
        // name and caption are the only required values. getName(), getCaption() and toString()
        // call methods on them.
        if (name == null) {
            throw new IllegalArgumentException("name passed to UIInfo constructor is null");
        }
        
        if (caption == null) {
            throw new IllegalArgumentException("caption passed to UIInfo constructor is null");
        }
        
        setName(name);
        setCaption(caption);
        
        // A null image name is replaced, so right after construction getImageName() never returns
        // null. setImageName(null) can still clear it later.
        if (imageName == null) {
            setImageName(DEFAULT_IMAGE_NAME);
        } else {
            setImageName(imageName);
        }
        
        setTinyImageName(tinyImageName); 
        setObjectTypeName(objectTypeName);
        
    } // end public UIInfo (LocalizableText, LocalizableText, String, String, LocalizableText)
    
    /**
     * Static method to return the default uiinfo object. There is only one object.
     * @return the default uiinfo object, with DEFAULT_NAME and DEFAULT_CAPTION as localized names and captions.
     */
    public static UIInfo getDefaultUIInfo() {
        // The same instance is returned to every caller, so a setter called on it changes it for
        // all of them.
        return DEFAULT_UIINFO;
    } // end public static UIInfo getDefaultUIInfo()
    
    /**
     * Return the ui name of the object type.
     * @return the name of the object type
     */
    public String getName () {
        
        return name.toString();
    } // end public String getName()
    
    /**
     *  Return the name of the object type from the input locale.
     *  @return the name of the object type using the input locale
     *  @param locale locale to use for resolving the localizable text for the object type. 
     */
    public String getName (Locale locale) {
        
        return name.toString(locale);
        
    } // end public String getName(Locale)
    
    /**
     * Return the name for use in html, that is newlines are converted to &lt;br&gt;.
     * @return the name converted for use in html
     */
    public String getNameAsHtml() {
        return getNameAsHtml (getName()); 
    } // end public String getNameAsHtml()
    
    /**
     * Return the name for use in html, that is newlines are converted to &lt;br&gt;. 
     * @param locale to use to acquire the name
     * @return the name converted for use in html
     */
    public String getNameAsHtml(Locale locale) {
        return getNameAsHtml (getName(locale));
    } // end public String getNameAsHtml(Locale)
    
    /**
     * Return the name for use in html, that is newlines are converted to &lt;br&gt;. 
     * @param name the name to convert to use for html
     * @return the name converted for use in html
     */
    public static String getNameAsHtml(String name) {
        
        // Only "\n" is replaced: "Line one\nLine two" becomes "Line one<br>Line two", and a "\r"
        // before the newline stays.
        return name.toString().replaceAll("\n", "<br>");
        
    } // end public String getNameAsHtml(String)
    
    
    /**
     * This method can be used to get the unlocalized text of the name.
     * @return the name as a localizable text object.
     */
    public LocalizableText getUnlocalizedName () {
        return name;
    } // end public LocalizableText getUnlocalizedName()
    
    /**
     * This method can be used to get the unlocalized text of the caption.
     * @return the caption as a localizable text object.
     */
    public LocalizableText getUnlocalizedCaption () {
        return caption;
    } // end public LocalizableText getUnlocalizedCaption()
    
    /**
     * Return the name with newlines replaced by spaces, for use as a window title. This method uses the
     * default locale in order to acquire the name to translate.
     * @return the localized name with the newline removed.
     */
    public String getTitle() {
    	// The name is resolved with Locale.getDefault().
    	return getTitle (Locale.getDefault());
    }
    
    /**
     * Return the name with newlines replaced by spaces, for use as a window title.
     * @param locale the locale to use to acquire the name to translate
     * @return the localized name with the newline removed.
     */
    public String getTitle (Locale locale) {
    	// Each newline becomes one space: "Line one\nLine two" gives "Line one Line two".
    	return getName(locale).replace('\n', ' ');
    	
    } // end public String getTitle (Locale)
    
    /**
     * Set the localizable name text.
     * @param name name of object type associated with this UIInfo
     */
    public void setName(LocalizableText name) {
        this.name = name;
    } // end public void setName(LocalizableText)
    
    /**
     * Return the ui caption of the object type.
     * @return the caption of the object type
     */
    public String getCaption() {
        return caption.toString();
    } // end public String getCaption()
    
    /**
     * Return the ui caption of the object type. 
     * @param locale used to get the caption
     * @return the caption
     */
    public String getCaption (Locale locale) {
        return caption.toString(locale);
    } // end public String getCaption(Locale)
    
    /**
     * Set the localizable caption text.
     * @param caption caption associated with this object type.
     */
    public void setCaption(LocalizableText caption) {
        this.caption = caption;
    } // end public void setCaption(LocalizableText)
    
    /**
     * Return the name of the image which can be used to represent this category or object type.
     * @return the name of the image which can be used to represent this category or object type.
     */
    public String getImageName() {
        return imageName;
    } // end public String getImageName()
    
    /**
     * Return the url of the image which can be used to represent this category or object type. 
     * The url is the image name prefixed with URI, which represents the root directory for images.
     * @return the URL of the image which can be used to represent this category or object type.
     */
    public String getImageURL() {
        // The URL is built from imageName through getImageURL(String). For example, imageName
        // "x/a.gif" gives "/res/x/a.gif", and the default name gives DEFAULT_IMAGE_URL.
        return getImageURL(imageName);
    } // end public String getImageURL()
    
    /**
     * This method returns the default image URL.
     * @return the default image name including its folder, prefixed with URI.
     */
    public static String getDefaultImageURL () {
        // This is the same value as DEFAULT_IMAGE_URL: "/res/com/ibm/hwmca/fw/images/default.gif".
        return URI + "/" + DEFAULT_IMAGE_NAME;
    }
    
    /**
     * Set the name of the image which can be used to represent this category or object type.
     * @param imageName the name of the image which can be used to represent this category or object type.
     */
    public void setImageName(String imageName) {
        this.imageName = imageName;
    } // end public void setImageName(String)
    
    /**
     * Set the part of the url following the root directory for images.
     * @param imageURL url of the image specific to the object type (the domain of the object type)
     */
    public void setImageURL (String imageURL) {
       
        this.imageURL = imageURL;
    } // end public void setImageURL(String)
    
    /**
     * Return the name of the tiny image which can be used to represent this category or object type.
     * @return the name of the tiny image which can be used to represent this category or object type.
     */
    public String getTinyImageName() {
        return tinyImageName;
    } // end public String getTinyImageName()
    
    /**
     * Return the url of the tiny image which can be used to represent this category or object type. 
     * If null is returned a tiny image URL has not been specified.
     * @return the URL of the tiny image which can be used to represent this category or object type
     */
    public String getTinyImageURL() {
        
        // The null check is needed because getImageURL(null) would return the default image URL
        // rather than null.
        if (tinyImageURL == null) {
            return null;
        }
        // The tiny image URL is prefixed like any image name: "tiny/a.gif" becomes
        // "/res/tiny/a.gif".
        return getImageURL(tinyImageURL);
        
    } // end  public String getTinyImageURL()
    
    /**
     * This method returns the url to the input image name
     * @param name the name of the image, that is the filename and directory, including all parent directories. The name
     * may be given with a preceding "/" or not.
     * @return the root directory followed by the input name, or the default image URL if the name is null
     */
    public static String getImageURL (String name) {
    
        // A null name falls back to the default image, so this method never returns null.
        if (name == null) {
            return URI + "/" + DEFAULT_IMAGE_NAME;
        }
        
        // A leading slash is not doubled: "/x/a.gif" and "x/a.gif" both give "/res/x/a.gif".
        if (name.startsWith("/")) {
            return URI + name;
        } 
        
        return URI  + "/" + name;
        
    } // end public static String getImageURL (String)
    
    /**
     * Set the name of the tiny image which can be used to represent this category or object type.
     * @param imageName the name of the tiny image which can be used to represent this category or object type.
     */
    public void setTinyImageName(String imageName) {
        this.tinyImageName = imageName;
    } // end public void setTinyImageName(String)
    
    /**
     * Set the part of the url following the root directory for the tiny images.
     * @param imageURL url of the tiny image specific to the object type (the domain of the object type)
     */
    public void setTinyImageURL (String imageURL) {
        this.tinyImageURL = imageURL;
    } // end public void setTinyImageURL(String)
    
    /**
     * Return the ui representation of the object type.
     * @return the ui representation of the object type
     */
    public LocalizableText getObjectTypeName() {
        return objectTypeName;
    } // end public LocalizableText getObjectTypeName()
    
    /**
     * Set the ui representation of the object type. 
     * @param objectTypeName ui representation of the object type
     */
    public void setObjectTypeName(LocalizableText objectTypeName) {
        this.objectTypeName = objectTypeName;
    } // end public void setObjectTypeName(LocalizableText)
    
    /**
     * Add a UIAction to the collection. 
     * @param action UIAction to add to the collection.
     */
    public void addUIAction (AbstractUIAction action) {
        
        // The list is created on the first add; until then getUIActions() returns null.
        if (actions == null) {
            actions = new ArrayList();
        }
        
        actions.add(action);
    } // end public void addUIAction(AbstractUIAction)
    
    /**
     * Set the collection of UIActions for this object. 
     * @param actions the collection of UIActions
     */
    public void setUIActions(List actions) {
        // The list is kept as given, not copied, and may be null.
        this.actions = actions;
    } // end public void setUIActions(List)
    
    /**
     * Remove the input UIAction from the collection, if it is a part of the collection
     * @param action the action to remove from the collection, if it is a part of the collection
     */
    public void removeUIAction (AbstractUIAction action) {
        
        if (actions != null) {
            actions.remove(action);
        }
    } // end public void removeUIAction(AbstractUIAction)
    
    /**
     * Return the collection of UIActions
     * @return the collection of UIActions, or null if none were added
     */
    public Collection getUIActions() {
        // The stored list itself is returned, so changes made through it change this object and
        // its equals() and hashCode().
        return actions;
        
    } // end public Collection getUIActions()
    
    /**
     * Override toString()
     * @return string rep of object. the representation begins with the classname.
     */
    public String toString() {
        StringBuffer result = new StringBuffer(getClass().getName());
        result.append("[");
        result.append("name=\"").append(getName()).append("\",");
        result.append("caption=\"").append(getCaption()).append("\",");
        result.append("imageName=\"").append(getImageName()).append("\",");
        // getImageURL() never returns null, so a null imageName shows as the default URL. A
        // missing tiny image URL prints as null.
        result.append("imageURL=\"").append(getImageURL()).append("\",");
        result.append("tinyImageName=\"").append(getTinyImageName()).append("\",");
         result.append("tinyImageURL=\"").append(getTinyImageURL()).append("\",");
        result.append("objectTypeName=\"").append(getObjectTypeName()).append("\"");
        result.append("]");
        
        return result.toString();
    } // end public String toString()
    
    /**
     * Override hashcode()
     * @return the hashcode of the object
     */
    public int hashCode () {
        // This sums the hash codes of the same six fields equals() compares. imageURL and
        // tinyImageURL are left out of both, so objects that differ only in their URLs are equal
        // and hash alike.
        int returnVal = 0;
        
        if (name != null) {
            returnVal = name.hashCode();
        }
        
        if (caption != null) {
            returnVal += caption.hashCode();
        }
        
        if (imageName != null) {
            returnVal += imageName.hashCode();
        }
        
        if (tinyImageName != null) {
            returnVal += tinyImageName.hashCode();
        }
        
        if (objectTypeName != null) {
            returnVal += objectTypeName.hashCode();
        }
          
        if (actions != null) {
            returnVal += actions.hashCode();
        }
        
        return returnVal;
    } // end public int hashCode()
    
     /**
      * Override equals()
      * @param obj to compare with.
      * @return true if the names, captions, image names, object type names and actions are equal
      */
    public boolean equals (Object obj) {
        if (obj != null) {
            if (!(obj instanceof UIInfo)) {
                return false;
            }
            
            UIInfo otherUIInfo = (UIInfo)obj;
            if (name == null) {
                if (otherUIInfo.name != null) {
                    return false;
                }
            } else if (!name.equals(otherUIInfo.name)) {
                return false;
            }
            
            if (caption == null) {
                if (otherUIInfo.caption != null) {
                    return false;
                }
            } else if (!caption.equals(otherUIInfo.caption)) {
                return false;
            }
            
            if (imageName == null) {
                if (otherUIInfo.imageName != null) {
                    return false;
                }
            } else if (!imageName.equals(otherUIInfo.imageName)) {
                return false;
            }
            
            if (tinyImageName == null) {
                if (otherUIInfo.tinyImageName != null) {
                    return false;
                }
            } else if (!tinyImageName.equals(otherUIInfo.tinyImageName)) {
                return false;
            }
            
            if (objectTypeName == null) {
                if (otherUIInfo.objectTypeName != null) {
                    return false;
                }
            } else if (!objectTypeName.equals(otherUIInfo.objectTypeName)) {
                return false;
            }
            
            // Action lists are compared with List.equals(), so the same actions in a different
            // order make the objects unequal.
            if (actions == null) {
                if (otherUIInfo.actions != null) {
                    return false;
                }
            } else if (!actions.equals(otherUIInfo.actions)) {
                return false;
            }
        }
        return obj != null;
    } // end public boolean equals (Object)
    
    /**
     * Override clone()
     * @return a clone of the object. 
     */
    public Object clone() {
        Object result = null;
        
        // Cloneable is implemented, so the exception is not expected. null would be returned only
        // if it were thrown.
        try {
            // super.clone() makes a shallow copy. The clone shares the actions list and the
            // LocalizableText objects with the original, so adding an action to one adds it to
            // both.
            result = super.clone();
        } catch (CloneNotSupportedException exc) {
            // ignore
        }
        
        return result;
    } // end public Object clone()
    
} // end public class UIInfo
