/*
 * Drives the panel sequence for a non-concurrent CEC cage service. Each getNext...Bean method
 * takes the panel bean just shown, or null to start, and returns a new bean for the next panel, or
 * null when that sequence is over. Removal visits nodes upward from P2, asks after each one
 * whether more nodes remain, and records the last node handled in iLastPuBook. Install must run
 * afterwards on the same object, because it starts from that recorded node and counts down to P2
 * before the shared closing panels. The two int fields are the only state that carries over
 * between calls.
 */
package com.ibm.hwmca.p.service.cec.sqh.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHApplyGrease10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHCECPowerOn;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHCheckMoreNodes10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHDistributeGrease10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallCEC10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallCEC100;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallCEC110;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallCEC112;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallCEC120;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallCEC130;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallCEC134;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallCEC140;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallCEC150;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallCEC20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallCEC30;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallCEC40;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallCEC50;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallCEC60;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallCEC70;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallCEC80;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallCEC90;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallCECVPDCard10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallCECVPDCard20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallCECVPDCard30;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMCMTools10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMCMTools20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMCMTools30;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMemoryTools10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMemoryTools20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallNodeLocation10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallPUBookMemory10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHPUBookGreaseCheck;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveCEC100;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveCEC110;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveCEC120;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveCEC130;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveCEC140;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveCEC150;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveCEC160;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveCEC20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveCEC30;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveCEC40;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveCEC50;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveCEC60;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveCEC70;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveCEC80;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveCEC90;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveCECVPDCard20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveCECVPDCard30;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveCECVPDCard40;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveCECWithPowerOff10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMemoryTools10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveNodeLocation10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemovePUBook20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemovePUBook30;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemovePUBook50;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultNonConcurrentCecFru;

import java.util.HashMap;

/**
 * Supplies only the panel order for the inherited FRU flow. Each next bean is chosen by the
 * runtime type of the previous bean, so a panel class that recurs for several nodes is told apart
 * by iPuBook.
 */
public class SqHCecCage extends DefaultNonConcurrentCecFru {
	private boolean isFirstRadioButtonSelected_ = false;
	private boolean isSecondRadioButtonSelected_ = false;
	/**
	 * Node whose panels are being shown: 2 to 5 for a node, 6 for the closing removal panels, and
	 * 1 for the closing install panels. It is 0 until a flow has started.
	 */
	private int iPuBook = 0;
	/**
	 * Highest node reached during removal, set when the user answers that no more nodes remain or
	 * after P5. getNextInstallBean copies it into iPuBook to choose its starting node.
	 */
	private int iLastPuBook = 0;
	
	/**
	 *This will return the next panel bean we must display.
	 *
	 */	
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb){
		// A null bean means the flow is starting, so the power-off panel is shown first and the
		// ESD warning follows it.
		if (pb == null)
		    return (new PBSqHRemoveCECWithPowerOff10());
		else if (pb instanceof PBSqHRemoveCECWithPowerOff10)
		    return (new PBESDWarning10());

		// After the ESD warning, or for any bean this method does not recognise, null ends the
		// sequence.
		return null;
	}


	/**
	 * Steps the removal flow. The fixed chain from the VPD card panels through RemoveCEC90 is
	 * matched first for every node. Only beans after that chain reach the switch on iPuBook, where
	 * the same panel class, such as RemoveCEC120 or RemoveNodeLocation10, leads to a different
	 * next step depending on the node.
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean pb) {

            // Traces entry and the current node so the path of each step can be followed in the
            // log.
            Trace.trace("XRVFRUNT", "-> SqHPUBook.getNextRemoveBean");
            Trace.trace("XRVFRUNF", "   iPuBook:" + iPuBook);

            if (pb == null) {
                Trace.trace("XRVFRUNF", "    first pass");

                // Both counters are reset on every restart, so a repeated removal on this object
                // begins again at P2. iLastPuBook starts at 5 and is overwritten if the user stops
                // at an earlier node.
                iPuBook = 2;
                iLastPuBook = 5;
                return new PBSqHRemoveCECVPDCard20();
            }
		else if(pb instanceof PBSqHRemoveCECVPDCard20)
			return new PBSqHRemoveCECVPDCard30();
		else if(pb instanceof PBSqHRemoveCECVPDCard30)
			return new PBSqHRemoveCECVPDCard40();
		else if(pb instanceof PBSqHRemoveCECVPDCard40)
			return new PBSqHRemoveCEC20();
		else if (pb instanceof PBSqHRemoveCEC20)
			return new PBSqHRemoveCEC30();
		else if (pb instanceof PBSqHRemoveCEC30)
			return new PBSqHRemoveCEC40();
		else if (pb instanceof PBSqHRemoveCEC40)
			return new PBSqHRemoveCEC50();
		else if (pb instanceof PBSqHRemoveCEC50)
			return new PBSqHRemoveCEC60();
		else if (pb instanceof PBSqHRemoveCEC60)
			return new PBSqHRemoveCEC70();
		else if (pb instanceof PBSqHRemoveCEC70)
			return new PBSqHRemoveCEC80();
		else if (pb instanceof PBSqHRemoveCEC80)
			return new PBSqHRemoveCEC90();

                // Example: the user answers yes at P2 and P3 and no at P4. iPuBook goes 2, 3, 4
                // and then 6, and iLastPuBook ends at 4, which is where the install flow will
                // start.
                switch (iPuBook) {
                  case 2: {
                            // Only the first node shows RemovePUBook20 and the InstallMCMTools10,
                            // 20 and 30 panels. Later nodes go straight from their location panel
                            // to RemovePUBook30 and then RemoveCEC100.
                            if (pb instanceof PBSqHRemoveCEC90)
                            {
                                // The node location reaches the panel through its data map under
                                // the key "node_location". Each case puts its own node label
                                // there.
                                PBSqHRemoveNodeLocation10 pbTemp = new PBSqHRemoveNodeLocation10();
                                HashMap hmTemp = new HashMap();
                                hmTemp.put("node_location", "P2");
                                pbTemp.setDataMap(hmTemp);
                                return pbTemp;
                            }
                            else if (pb instanceof PBSqHRemoveNodeLocation10)
                              return new PBSqHRemovePUBook20();
                            else if (pb instanceof PBSqHRemovePUBook20)
                              return new PBSqHInstallMCMTools10();
                            else if (pb instanceof PBSqHInstallMCMTools10)
                              return new PBSqHInstallMCMTools20();
                            else if (pb instanceof PBSqHInstallMCMTools20)
                              return new PBSqHRemovePUBook30();
                            else if (pb instanceof PBSqHRemovePUBook30)
                              return new PBSqHInstallMCMTools30();
                            else if (pb instanceof PBSqHInstallMCMTools30)
                              return new PBSqHRemoveCEC100();
                            else if (pb instanceof PBSqHRemoveCEC100)
                              return new PBSqHRemoveCEC110();
                            else if (pb instanceof PBSqHRemoveCEC110)
                              return new PBSqHCheckMoreNodes10();
                            else if (pb instanceof PBSqHCheckMoreNodes10) {
                               // The first radio button means another node follows, so iPuBook
                               // advances and RemoveCEC120 is shown; on the next call the
                               // following case turns that bean into the next node's location
                               // panel. Any other answer jumps to the closing panels (6) and
                               // records this node as the last one for the install flow.
                               if (((PBSqHCheckMoreNodes10)pb).isFirstRadioButtonSelected())
                               {
                                  iPuBook = 3;
                                  return new PBSqHRemoveCEC120();
                               }
                               else
                               {
                                  iPuBook = 6;
                                  iLastPuBook = 2;
                                  return new PBSqHRemoveCEC130();
                               }
                            }
                            // A bean that is not expected for this node leaves the switch and ends
                            // the flow with null.
                            break;}
                  case 3: {
                            // From P3 onward, a node's panels start at RemoveCEC120, which the
                            // previous node's more-nodes answer produced.
                            if (pb instanceof PBSqHRemoveCEC120)
                            {
                                PBSqHRemoveNodeLocation10 pbTemp = new PBSqHRemoveNodeLocation10();
                                HashMap hmTemp = new HashMap();
                                hmTemp.put("node_location", "P3");
                                pbTemp.setDataMap(hmTemp);
                                return pbTemp;
                            }
                            else if (pb instanceof PBSqHRemoveNodeLocation10)
                              return new PBSqHRemovePUBook30();
                            else if (pb instanceof PBSqHRemovePUBook30)
                              return new PBSqHRemoveCEC100();
                            else if (pb instanceof PBSqHRemoveCEC100)
                              return new PBSqHRemoveCEC110();
                            else if (pb instanceof PBSqHRemoveCEC110)
                              return new PBSqHCheckMoreNodes10();
                            else if (pb instanceof PBSqHCheckMoreNodes10) {
                               // Same decision as at P2: yes moves on to P4, and no closes the
                               // removal with iLastPuBook set to 3.
                               if (((PBSqHCheckMoreNodes10)pb).isFirstRadioButtonSelected())
                               {
                                  iPuBook = 4;
                                  return new PBSqHRemoveCEC120();
                               }
                               else
                               {
                                  iPuBook = 6;
                                  iLastPuBook = 3;
                                  return new PBSqHRemoveCEC130();
                               }
                            }
                            break;}
                  case 4: {
                            if (pb instanceof PBSqHRemoveCEC120)
                            {
                                PBSqHRemoveNodeLocation10 pbTemp = new PBSqHRemoveNodeLocation10();
                                HashMap hmTemp = new HashMap();
                                hmTemp.put("node_location", "P4");
                                pbTemp.setDataMap(hmTemp);
                                return pbTemp;
                            }
                            else if (pb instanceof PBSqHRemoveNodeLocation10)
                              return new PBSqHRemovePUBook30();
                            else if (pb instanceof PBSqHRemovePUBook30)
                              return new PBSqHRemoveCEC100();
                            else if (pb instanceof PBSqHRemoveCEC100)
                              return new PBSqHRemoveCEC110();
                            else if (pb instanceof PBSqHRemoveCEC110)
                              return new PBSqHCheckMoreNodes10();
                            else if (pb instanceof PBSqHCheckMoreNodes10) {
                               // Yes moves on to P5, and no closes the removal with iLastPuBook
                               // set to 4.
                               if (((PBSqHCheckMoreNodes10)pb).isFirstRadioButtonSelected())
                               {
                                  iPuBook = 5;
                                  return new PBSqHRemoveCEC120();
                               }
                               else
                               {
                                  iPuBook = 6;
                                  iLastPuBook = 4;
                                  return new PBSqHRemoveCEC130();
                               }
                            }
                            break;}
                  case 5: {
                            if (pb instanceof PBSqHRemoveCEC120)
                            {
                                PBSqHRemoveNodeLocation10 pbTemp = new PBSqHRemoveNodeLocation10();
                                HashMap hmTemp = new HashMap();
                                hmTemp.put("node_location", "P5");
                                pbTemp.setDataMap(hmTemp);
                                return pbTemp;
                            }
                            else if (pb instanceof PBSqHRemoveNodeLocation10)
                              return new PBSqHRemovePUBook30();
                            else if (pb instanceof PBSqHRemovePUBook30)
                              return new PBSqHRemoveCEC100();
                            else if (pb instanceof PBSqHRemoveCEC100)
                              return new PBSqHRemoveCEC110();
                            else if (pb instanceof PBSqHRemoveCEC110)
                            {
                                // P5 is the highest node, so no more-nodes question is asked after
                                // RemoveCEC110. The flow goes straight to the closing panels with
                                // iLastPuBook set to 5.
                                iPuBook = 6;
                                iLastPuBook = 5;
                                return new PBSqHRemoveCEC130();
                            }
                            break;}
                  case 6: {
                            // Closing removal panels, RemoveCEC130 through RemoveCEC160.
                            // RemoveCEC160 or any other bean returns null.
                            if (pb instanceof PBSqHRemoveCEC130)
                              return new PBSqHRemoveCEC140();

                            else if (pb instanceof PBSqHRemoveCEC140)
                              return new PBSqHRemoveCEC150();

                            else if (pb instanceof PBSqHRemoveCEC150)
		                return new PBSqHRemoveCEC160();
                            else
                            		return null;
			   }
		  }

		// Reached when a node case breaks, or when iPuBook holds a value that has no case, such as
		// 0 or 1.
		return null;
	}

	/**
	 * Steps the install flow. The fixed chain from InstallCEC10 to InstallMCMTools20 is matched
	 * first. The switch on iPuBook then walks the nodes downward from the last one removed to P2.
	 * Once iPuBook is 1, the chain after the switch runs the closing panels through
	 * PBSqHCECPowerOn.
	 */
	public CommonDataBean getNextInstallBean(CommonDataBean pb) {

            // Traces both counters on entry so the chosen starting node and the current node can
            // be checked in the log.
            Trace.trace("XRVFRUNT", "-> SqHPUBook.getNextInstallBean");
            Trace.trace("XRVFRUNF", "   iPuBook:" + iPuBook);
            Trace.trace("XRVFRUNF", "   iLastPuBook:" + iLastPuBook);

            if (pb == null) {
                Trace.trace("XRVFRUNF", "    first pass");
                // Starts from the node recorded by removal, so this relies on getNextRemoveBean
                // having run on this same object. If iLastPuBook is still 0, no switch case
                // matches and the bean after InstallMCMTools20 is null.
                iPuBook = iLastPuBook;
                return new PBSqHInstallCEC10();
            }
            else if (pb instanceof PBSqHInstallCEC10)
              return new PBSqHInstallCEC20();
            else if (pb instanceof PBSqHInstallCEC20)
              return new PBSqHInstallCECVPDCard10();
            else if (pb instanceof PBSqHInstallCECVPDCard10)
              return new PBSqHInstallCECVPDCard20();
            else if (pb instanceof PBSqHInstallCECVPDCard20)
              return new PBSqHInstallCECVPDCard30();
            else if (pb instanceof PBSqHInstallCECVPDCard30)
              return new PBSqHInstallCEC30();
            else if (pb instanceof PBSqHInstallCEC30)
              return new PBSqHInstallCEC40();
		else if (pb instanceof PBSqHInstallCEC40)
			return new PBSqHInstallCEC50();
		else if (pb instanceof PBSqHInstallCEC50)
			return new PBSqHInstallCEC60();
		else if (pb instanceof PBSqHInstallCEC60)
			return new PBSqHInstallCEC70();
		else if (pb instanceof PBSqHInstallCEC70)
			return new PBSqHInstallCEC80();
		else if (pb instanceof PBSqHInstallCEC80)
			return new PBSqHInstallCEC90();
		else if (pb instanceof PBSqHInstallCEC90)
			return new PBSqHInstallCEC100();
		else if (pb instanceof PBSqHInstallCEC100)
			return new PBSqHInstallMCMTools10();
		else if (pb instanceof PBSqHInstallMCMTools10)
			return new PBSqHInstallMCMTools20();

                // Example with iLastPuBook 3: MCMTools20 → NodeLocation10 (P3) → InstallCEC110
                // (P3) → InstallCEC120, and iPuBook becomes 2 → InstallCEC134 → NodeLocation10
                // (P2) → InstallCEC112 (P2) → InstallCEC120, and iPuBook becomes 1 →
                // InstallCEC130, which the chain after the switch handles.
                switch (iPuBook) {
                  case 2: {
                            // A node's panels begin after InstallMCMTools20 when it is the first
                            // node installed, or after InstallCEC134 when the node above it has
                            // just been finished.
                            if (pb instanceof PBSqHInstallMCMTools20 ||
                               pb instanceof PBSqHInstallCEC134)
                            {
                                // The location panel receives the node label under
                                // "node_location", the same key the removal flow uses.
                                PBSqHInstallNodeLocation10 pbNodeLocation10 = new PBSqHInstallNodeLocation10();
                                HashMap hmTemp = new HashMap();
                                hmTemp.put("node_location", "P2");
                                pbNodeLocation10.setDataMap(hmTemp);
                                return pbNodeLocation10;
                            }
                            else if ((pb instanceof PBSqHInstallNodeLocation10) &&
                                     (iLastPuBook != 2))
                            {
                                // Every node installed after the first one gets InstallCEC112,
                                // carrying its location. The first node, where removal ended, gets
                                // InstallCEC110 instead. Both lead to InstallCEC120.
                                PBSqHInstallCEC112 pbInstallCEC112 = new PBSqHInstallCEC112();
                                HashMap hmTemp = new HashMap();
                                hmTemp.put("node_location", "P2");
                                pbInstallCEC112.setDataMap(hmTemp);
                                return pbInstallCEC112;
                            }
                            else if ((pb instanceof PBSqHInstallNodeLocation10) &&
                                     (iLastPuBook == 2))
                            {
                                // This is the node removal ended on, and it is always installed
                                // first, so it gets InstallCEC110.
                                PBSqHInstallCEC110 pbInstallCEC110 = new PBSqHInstallCEC110();
                                HashMap hmTemp = new HashMap();
                                hmTemp.put("node_location", "P2");
                                pbInstallCEC110.setDataMap(hmTemp);
                                return pbInstallCEC110;
                            }
                            else if ((pb instanceof PBSqHInstallCEC110) ||
                                     (pb instanceof PBSqHInstallCEC112))
                              return new PBSqHInstallCEC120();
                            else if (pb instanceof PBSqHInstallCEC120)
                            {
                               // P2 is always the last node installed. iPuBook 1 matches no case,
                               // so the next bean, InstallCEC130, is handled by the chain after
                               // the switch.
                               iPuBook = 1;
                               return new PBSqHInstallCEC130();
                            }
                            break;}
                  case 3: {
                            if (pb instanceof PBSqHInstallMCMTools20 ||
                               pb instanceof PBSqHInstallCEC134)
                            {
                                PBSqHInstallNodeLocation10 pbNodeLocation10 = new PBSqHInstallNodeLocation10();
                                HashMap hmTemp = new HashMap();
                                hmTemp.put("node_location", "P3");
                                pbNodeLocation10.setDataMap(hmTemp);
                                return pbNodeLocation10;
                            }
                            else if ((pb instanceof PBSqHInstallNodeLocation10) &&
                                     (iLastPuBook != 3))
                            {
                                PBSqHInstallCEC112 pbInstallCEC112 = new PBSqHInstallCEC112();
                                HashMap hmTemp = new HashMap();
                                hmTemp.put("node_location", "P3");
                                pbInstallCEC112.setDataMap(hmTemp);
                                return pbInstallCEC112;
                            }
                            else if ((pb instanceof PBSqHInstallNodeLocation10) &&
                                     (iLastPuBook == 3))
                            {
                                PBSqHInstallCEC110 pbInstallCEC110 = new PBSqHInstallCEC110();
                                HashMap hmTemp = new HashMap();
                                hmTemp.put("node_location", "P3");
                                pbInstallCEC110.setDataMap(hmTemp);
                                return pbInstallCEC110;
                            }
                            else if ((pb instanceof PBSqHInstallCEC110) ||
                                     (pb instanceof PBSqHInstallCEC112))
                              return new PBSqHInstallCEC120();
                            else if (pb instanceof PBSqHInstallCEC120)
                            {
                               // Steps down to the next lower node. That node's case then matches
                               // InstallCEC134 and shows its location panel.
                               iPuBook = 2;
                               return new PBSqHInstallCEC134();
                            }
                            break;}
                  case 4: {
                            if (pb instanceof PBSqHInstallMCMTools20 ||
                               pb instanceof PBSqHInstallCEC134)
                            {
                                PBSqHInstallNodeLocation10 pbNodeLocation10 = new PBSqHInstallNodeLocation10();
                                HashMap hmTemp = new HashMap();
                                hmTemp.put("node_location", "P4");
                                pbNodeLocation10.setDataMap(hmTemp);
                                return pbNodeLocation10;
                            }
                            else if ((pb instanceof PBSqHInstallNodeLocation10) &&
                                     (iLastPuBook != 4))
                            {
                                PBSqHInstallCEC112 pbInstallCEC112 = new PBSqHInstallCEC112();
                                HashMap hmTemp = new HashMap();
                                hmTemp.put("node_location", "P4");
                                pbInstallCEC112.setDataMap(hmTemp);
                                return pbInstallCEC112;
                            }
                            else if ((pb instanceof PBSqHInstallNodeLocation10) &&
                                     (iLastPuBook == 4))
                            {
                                PBSqHInstallCEC110 pbInstallCEC110 = new PBSqHInstallCEC110();
                                HashMap hmTemp = new HashMap();
                                hmTemp.put("node_location", "P4");
                                pbInstallCEC110.setDataMap(hmTemp);
                                return pbInstallCEC110;
                            }
                            else if ((pb instanceof PBSqHInstallCEC110) ||
                                     (pb instanceof PBSqHInstallCEC112))
                              return new PBSqHInstallCEC120();
                            else if (pb instanceof PBSqHInstallCEC120)
                            {
                               // Moves down from P4 to P3 in the same way.
                               iPuBook = 3;
                               return new PBSqHInstallCEC134();
                            }
                            break;}
                  case 5: {
                            // Case 5 is entered only when iLastPuBook is 5, so P5 is always the
                            // first node installed. It starts only from InstallMCMTools20 and
                            // always uses InstallCEC110.
                            if (pb instanceof PBSqHInstallMCMTools20)
                            {
                                PBSqHInstallNodeLocation10 pbNodeLocation10 = new PBSqHInstallNodeLocation10();
                                HashMap hmTemp = new HashMap();
                                hmTemp.put("node_location", "P5");
                                pbNodeLocation10.setDataMap(hmTemp);
                                return pbNodeLocation10;
                            }
                            else if (pb instanceof PBSqHInstallNodeLocation10)
                              {
                                PBSqHInstallCEC110 pbInstallCEC110 = new PBSqHInstallCEC110();
                                HashMap hmTemp = new HashMap();
                                hmTemp.put("node_location", "P5");
                                pbInstallCEC110.setDataMap(hmTemp);
                                return pbInstallCEC110;
                                }
                            else if (pb instanceof PBSqHInstallCEC110)
                              return new PBSqHInstallCEC120();
                            else if (pb instanceof PBSqHInstallCEC120)
                            {
                               // After P5, the flow continues with P4, entered through
                               // InstallCEC134.
                               iPuBook = 4;
                               return new PBSqHInstallCEC134();
                            }
                            break;}
                  }

		// Closing install panels. They are matched only when the switch returned nothing, in
		// practice once iPuBook has reached 1.
		if (pb instanceof PBSqHInstallCEC130)
			return new PBSqHInstallCEC140();

		else if (pb instanceof PBSqHInstallCEC140)
			return new PBSqHInstallMemoryTools10();
		else if (pb instanceof PBSqHInstallMemoryTools10)
			return new  PBSqHInstallMemoryTools20();
                else if (pb instanceof PBSqHInstallMemoryTools20)
			return new PBSqHRemovePUBook50();
                else if (pb instanceof PBSqHRemovePUBook50)
                        return new PBSqHPUBookGreaseCheck();
			else if (pb instanceof PBSqHPUBookGreaseCheck) {
				// The grease check chooses between applying and distributing grease. If neither
				// radio button is selected, this branch returns nothing and the method ends with
				// null.
				if (((PBSqHPUBookGreaseCheck)pb).isFirstRadioButtonSelected()) 
					return new PBSqHApplyGrease10();
				else if (((PBSqHPUBookGreaseCheck)pb).isSecondRadioButtonSelected()) 
					return new PBSqHDistributeGrease10();
			} else if ((pb instanceof PBSqHApplyGrease10) ||
				(pb instanceof PBSqHDistributeGrease10))
				return new PBSqHInstallPUBookMemory10();
			else if (pb instanceof PBSqHInstallPUBookMemory10)
				return new PBSqHInstallCEC150();
			else if (pb instanceof PBSqHInstallCEC150)
				return new PBSqHRemoveMemoryTools10();
			else if (pb instanceof PBSqHRemoveMemoryTools10)
				return new PBSqHCECPowerOn();

		// PBSqHCECPowerOn, any unmatched bean, or a grease check with no choice all end the flow
		// here.
		return null;
	}

	/**
	 * Returns null for every input, so this class supplies no panels for resetting the service
	 * position.
	 */
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb){
		return null;
	}
}
