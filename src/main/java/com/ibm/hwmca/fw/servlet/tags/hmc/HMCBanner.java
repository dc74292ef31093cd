/*
 * Writes a page banner whose HTML template is loaded once from the model resource bundle under the
 * key "banner.content". doStartTag copies the template, replaces the first icon placeholder with
 * an img tag built from bannerTitleIcon, and replaces the first title placeholder with
 * bannerTitle. It removes the first help placeholder and writes the result to the page, then skips
 * the tag body.
 */
package com.ibm.hwmca.fw.servlet.tags.hmc;

import com.ibm.hwmca.fw.servlet.pmod.ModelConstants;
import com.ibm.hwmca.fw.servlet.pmod.impl.ModelResources;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class HMCBanner extends TagSupport implements ModelConstants
{
  private static final String TRACE_MASKT = "XTGHCTBT";
  
  private static final String ICON_REPLACEMENT_STRING = "<pmod:BannerTitleIcon/>";
  private static final String TITLE_REPLACEMENT_STRING = "<pmod:BannerTitle/>";
  private static final String HELP_REPLACEMENT_STRING = "<pmod:FDAInitiator/>";
  
  /**
   * Set through the setters below and read only in doStartTag.
   */
  String bannerTitleIcon;
  String bannerTitle;
  
  private static String rawBannerContent = null;
  /**
   * Runs once when the class loads; rawBannerContent stays null if the bundle has no
   * "banner.content" key.
   */
  static
  {
    ResourceBundle rb = ModelResources.getModelResources();
    Enumeration e = rb.getKeys();
    while (e.hasMoreElements())
    {
      String key = (String)e.nextElement();
      if ("banner.content".equals(key))
      {
        rawBannerContent = rb.getString(key);
        break;
      }
    }
  }

public int doStartTag()
throws JspException
{
	Trace.trace(TRACE_MASKT, "-> HMCBanner.doStartTag()");
	
	try {
    StringBuffer converted = new StringBuffer(rawBannerContent);
    
    // Only the first occurrence of each placeholder is handled. Given the icon "a.gif",
    // "<pmod:BannerTitleIcon/>" becomes <img src="a.gif"/>.
    int index = converted.indexOf(ICON_REPLACEMENT_STRING);
    if (index != -1)
    {
      converted.replace( index,
                          index + ICON_REPLACEMENT_STRING.length(),
                          new StringBuffer().append("<img src=\"").append(bannerTitleIcon).append("\"/>").toString());
    }
    index = converted.indexOf(TITLE_REPLACEMENT_STRING);
    if (index != -1)
    {
      // The title is inserted as is, so any markup inside bannerTitle reaches the page unchanged.
      converted.replace( index,
                          index + TITLE_REPLACEMENT_STRING.length(),
                          bannerTitle);
    }
    index = converted.indexOf(HELP_REPLACEMENT_STRING);
    if (index != -1)
    {
      // The help placeholder is removed and nothing takes its place.
      converted.delete(index, index + HELP_REPLACEMENT_STRING.length());
    }
    
    pageContext.getOut().write(converted.toString());
    } 
    catch (IOException e)
    {
        throw new JspException("Error writing to output stream", e);
    }

	Trace.trace(TRACE_MASKT, "<- HMCBanner.doStartTag()");

	// The banner comes entirely from the template, so any body is skipped.
	return SKIP_BODY;

}

public void setBannerTitleIcon(String bannerTitleIcon) {
  this.bannerTitleIcon = bannerTitleIcon;
}

public void setBannerTitle(String bannerTitle) {
  this.bannerTitle = bannerTitle;
}

}
