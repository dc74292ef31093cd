package com.ibm.hwmca.xfw.service.managedsystem.fru;

import com.ibm.hwmca.fw.service.config.ClassData;
import com.ibm.hwmca.fw.service.managedsystem.ManagedSystemManager;
import com.ibm.hwmca.fw.service.managedsystem.fru.config.EnclosureConfigEntry;
import com.ibm.hwmca.fw.service.managedsystem.fru.config.FruTableEntry;
import com.ibm.hwmca.fw.service.managedsystem.persist.ServiceableElementPersistence;
import com.ibm.hwmca.fw.service.managedsystem.persist.ServiceableElementPersistenceException;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Makes the FRUs of a managed system from the FRU table of its machine type and model
 * (ManagedSystemManager.getFruTableFile), which is
 * <pre>
 * &lt;frutable&gt;
 *   &lt;enclosure type="TYPE" model="MODEL" desc="..." class="enclosure class"&gt;
 *     &lt;fru location="P1-C1" class="FRU class" desc="..." [id="FRU id"] [powerBoundary="true"]&gt;
 *       &lt;property name="..." value="..."/&gt;
 *     &lt;/fru&gt;
 *   &lt;/enclosure&gt;
 * &lt;/frutable&gt;
 * </pre>
 * fruTableMap holds an EnclosureConfigEntry for each enclosure under "TYPE|MODEL"; its locations
 * map each location code suffix to the FruTableEntry objects found there. A system with no FRU
 * table has an empty map.
 */
public abstract class DefaultFruPersistence implements ServiceableElementPersistence
{
  private static final String TRACE_MASKF = "XRVDFRPF";

  protected Map fruTableMap = new HashMap();
  protected boolean initDone = false;
  protected String machineType = null;
  protected String machineModel = null;

  public void init(String type, String model) throws ServiceableElementPersistenceException
  {
    machineType = type;
    machineModel = model;
    File table = ManagedSystemManager.getFruTableFile(type, model);
    Trace.trace(TRACE_MASKF, "DefaultFruPersistence.init FRU table " + table + " exists: " + table.exists());
    if (table.exists())
    {
      try
      {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(table).getDocumentElement();
        NodeList enclosures = root.getElementsByTagName("enclosure");
        for (int i = 0; i < enclosures.getLength(); i++)
        {
          Element e = (Element)enclosures.item(i);
          EnclosureConfigEntry ece = new EnclosureConfigEntry();
          ece.setClassData(classData(e));
          ece.setDesc(e.getAttribute("desc"));
          NodeList frus = e.getElementsByTagName("fru");
          for (int f = 0; f < frus.getLength(); f++)
          {
            Element fe = (Element)frus.item(f);
            FruTableEntry fte = new FruTableEntry();
            fte.setClassData(classData(fe));
            fte.setId(fe.hasAttribute("id") ? fe.getAttribute("id") : null);
            fte.setDesc(fe.getAttribute("desc"));
            fte.setPowerBoundary(Boolean.valueOf(fe.getAttribute("powerBoundary")).booleanValue());
            NodeList props = fe.getElementsByTagName("property");
            if (props.getLength() > 0)
            {
              Map properties = new HashMap();
              for (int p = 0; p < props.getLength(); p++)
              {
                Element pe = (Element)props.item(p);
                properties.put(pe.getAttribute("name"), pe.getAttribute("value"));
              }
              fte.setProperties(properties);
            }
            Object[] atLocation = (Object[])ece.getLocations().get(fe.getAttribute("location"));
            List entries = atLocation == null ? new ArrayList() : new ArrayList(Arrays.asList(atLocation));
            entries.add(fte);
            ece.getLocations().put(fe.getAttribute("location"), entries.toArray());
          }
          fruTableMap.put(e.getAttribute("type").toUpperCase() + "|" + e.getAttribute("model").toUpperCase(), ece);
        }
      }
      catch (Exception e)
      {
        Trace.trace(TRACE_MASKF, e);
        throw new ServiceableElementPersistenceException(e);
      }
    }
    initDone = true;
  }

  private static ClassData classData(Element e)
  {
    if (!e.hasAttribute("class"))
    {
      return null;
    }
    ClassData cd = new ClassData();
    cd.setClassName(e.getAttribute("class"));
    return cd;
  }

  /**
   * The location code without its enclosure part, which ends at the first '-': for
   * U9117.570.10ABCDE-P1-C2, P1-C2; an enclosure's own location code gives "".
   */
  public static String getLocationCodeSuffix(String locationCode)
  {
    int dash = locationCode.indexOf('-');
    return dash == -1 ? "" : locationCode.substring(dash + 1);
  }
}
