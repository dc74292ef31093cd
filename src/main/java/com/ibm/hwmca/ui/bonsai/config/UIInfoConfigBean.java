package com.ibm.hwmca.ui.bonsai.config;

import java.io.Serializable;

/**
 * A configuration bean for the UI information.
 */
public class UIInfoConfigBean
        implements Serializable {

    /**
     * The name of the node.
     */
    private String name;

    /**
     * The caption of the node.
     */
    private String caption;

    /**
     * The path of the image that represents the node.
     */
    private String imagePath;

    /**
     * The name of the image file that represents the node.
     */
    private String imageName;

    /**
     * The uri of the image file that represents the node.
     */
    private String imageUri;

    /**
     * The name of the resource bundle specific for this node to retrieve the
     * name and caption.
     */
    private String resourceBundle;

    /**
     * Creates an instance of this class.
     */
    public UIInfoConfigBean() {
    }

    /**
     * Sets the name of the node.
     *
     * @param name the name of the node
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Retrieves the name of the node.
     *
     * @return the name of the node
     */
    public String getName() {
        return(name);
    }

    /**
     * Sets the caption of the node.
     *
     * @param caption the caption of the node
     */
    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * Retrieves the caption of the node.
     *
     * @return the caption of the node
     */
    public String getCaption() {
        return(caption);
    }

    /**
     * Sets the image that represents the node by specifying the image path,
     * image name and image uri.
     *
     * @param path the image path
     * @param name the image name
     * @param uri the image uri
     */
    public void setImage(String path, String name, String uri) {
        // The three image values are always set together and stored as given; none is derived from
        // another.
        imagePath = path;
        imageName = name;
        imageUri = uri;
    }

    /**
     * Retrieves the path of the image that represents the node.
     *
     * @return the path of the image that represents the node
     */
    public String getImagePath() {
        // Null until setImage is called; the same holds for the image name and URI.
        return(imagePath);
    }

    /**
     * Retrieves the name of the image that represents the node.
     *
     * @return the name the image that represents the node
     */
    public String getImageName() {
        return(imageName);
    }

    /**
     * Retrieves the uri of the image that represents the node.
     *
     * @return the uri the image that represents the node
     */
    public String getImageUri() {
        return(imageUri);
    }

    /**
     * Sets the name of the resource bundle specific for this node to retrieve
     * the name and caption.
     *
     *
     * @param resourceBundle the name of the resource bundle specific for this
     *        node
     */
    public void setResourceBundle(String resourceBundle) {
        this.resourceBundle = resourceBundle;
    }

    /**
     * Retrieves the name of the resource bundle specific for this node to
     * retrieve the name and caption.
     *
     * @return the name of the resource bundle specific for this node
     */
    public String getResourceBundle() {
        // Null until set.
        return(resourceBundle);
    }
}
