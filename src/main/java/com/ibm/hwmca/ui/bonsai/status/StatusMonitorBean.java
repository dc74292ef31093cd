package com.ibm.hwmca.ui.bonsai.status;

/**
 * StatusMonitorBean is a representation of all of the information of a status
 * monitor.  This information includes the name and caption to describe the
 * status monitor, the state of the managed resource (such as exceptions), 
 * and detailed information.
 */
public class StatusMonitorBean {

	/**
	 * Fields are set only in the constructor and have no setters, so each bean is a snapshot; a
	 * new status needs a new bean.
	 */
	private String key; 
	private String name; 
	private String caption; 
	private String image;
	private String url; 
	private String urlTarget;
	private String statusImage; 
	private String[] details;
	private boolean acceptable;
	
	/**
	 * Default Constructor used to initialize all fields
	 * @param key unique identifier of this bean
	 * @param name the name of the managed resource this bean is reporting
	 * @param caption a brief description of this managed resource
	 * @param image the name of the image associated to this managed resource
	 * @param url the location to navigate to obtain more information on 
	 * exceptions, or null if the bean is acceptable.
	 * @param urlTarget the target used when the url is navigated
	 * @param statusImage the image name indicating the status of this bean
	 * @param details details describing the current state of the managed
	 * resource
	 * @param acceptable true if the state of the managed resource is
	 * acceptable
	 * @throws IllegalArgumentException if any of the parameters, except for
	 * url and urlTarget, are null
	 */
	public StatusMonitorBean(String key, String name, String caption,
		String image, String url, String urlTarget, String statusImage, 
		String[] details, boolean acceptable) {
		
		// Only url and urlTarget may be null. Monitors return no bean at all, rather than a bean
		// with null fields, when their object is missing.
		if (key == null || name == null || caption == null || image == null ||
			statusImage == null || details == null)
			throw new IllegalArgumentException("A passed parameter that can not be null is null!");
		
		this.key = key;
		this.name = name;
		this.caption = caption;
		this.image = image;
		this.url = url;
		this.urlTarget = urlTarget;
		this.statusImage = statusImage;
		// The array is stored and later returned as given, not copied, so writes to it by either
		// side show in the bean.
		this.details = details;
		this.acceptable = acceptable;
		
	}
	
	/**
	 * @return the unique identifier of this bean
	 */
	public String getKey() {
		return key;
	}
	
	/**
	 * @return the name of the managed resource this bean is reporting
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @return a brief description of this managed resource
	 */
	public String getCaption() {
		return caption;
	}
	
	/**
	 * @return the name of the image associated to this managed resource
	 */
	public String getImage() {
		return image;
	}
	
	/**
	 * @return the location to navigate to obtain more information on 
	 * exceptions, or null if the bean is acceptable.
	 */
	public String getUrl() {
		return url;
	}
	
	/**
	 * @return the target used when the url is navigated
	 */
	public String getUrlTarget() {
		return urlTarget;
	}
	
	/**
	 * @return the image name indicating the status of this bean
	 */
	public String getStatusImage() {
		return statusImage;
	}
	
	/**
	 * @return details describing the current state of the managed
	 * resource
	 */
	public String[] getDetails() {
		return details;
	}
	
	/**
	 * @return true if the state of the managed resource is
	 * acceptable
	 */
	public boolean isStatusAcceptable() {
		// Set by the monitor on its own, independent of whether url is present.
		return acceptable;
	}
	
}
