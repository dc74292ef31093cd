package com.ibm.hwmca.fw.util.msgsvc;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.fcs.FcsConnection;
import com.ibm.hwmca.fw.fcs.FcsServiceId;
import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedOutputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * The FcsEntity class implments RemoteEntity for FCS-supported machines.
 */
public class FcsEntity implements RemoteEntity
{
    private static final String TRACE_MASKT = "XMSGFE T";
    private static final String TRACE_MASKF = "XMSGFE F";
    private static final String TRACE_MASKD = "XMSGFE D";
    
    protected static final String CLASS_NAME = "com.ibm.hwmca.fw.util.msgsvc.FcsEntity"; //$NON-NLS-1$

    private MachineId machid = null;

    /**
     * <p>
     * Constructor.
     * </p>
     *
     * @param machid	FCS MachineId of this machine
     */
    public FcsEntity (MachineId machid)
    /***************************************************************/
    {
        this.machid = machid;
        Trace.trace(TRACE_MASKD, "<-> ctor: FCS id = " + toString());
    }
    /**
     * <p>
     * Publish a message to a remote entity.
     * </p>
     *
     * @param msg	the Message to deliver
     */
    public void publish (Message msg)
    /***************************************************************/
	throws HException
    {
        Trace.trace(TRACE_MASKD, "--> publish (FCS id=" + toString() + 
		", msgid=" + msg.getMessageId().getId() + ")");
        Socket s = null;
        try
        {
		   // use FcsSupporter-[msgid] for the service name 
		   FcsServiceId svcid = new FcsServiceId("com.ibm.hwmca.fw.util.msgsvc.FcsSupporter-" + msg.getMessageId().getId(), 1.0);

		   // form a list of chosen addresses, with site-locals last
		   InetAddress[] addrs = machid.getNicAddresses();
		   int[] order = new int[addrs.length];
		   int firstIdx = 0;
		   int lastIdx = order.length - 1;
		   for(int idx=0; idx < order.length; idx++)
		   {
			  if(addrs[idx].isSiteLocalAddress())
			  {
				 order[lastIdx--] = idx;
			  }
			  else
			  {
				 order[firstIdx++] = idx;
			  }
		   }

		   s = FcsConnection.connect(machid, svcid, order)
			  .getSocket();
		   ObjectOutputStream out = new ObjectOutputStream(
			  new BufferedOutputStream(
				 s.getOutputStream()));
		   out.flush();
		   out.writeObject(msg);
		   out.flush();
		   s.close();

		}
		catch(HException he)
		{
			Trace.trace(TRACE_MASKT, "Error publishing");
			throw he;
		}
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKT, "Error publishing");
            Trace.trace(TRACE_MASKT, e);
            throw new HException("Error publishing:"+e.getMessage());
        }
        finally
        {
        	if(s != null && ! s.isClosed())
        	{
        		try
        		{
        			s.close();
        		}
        		catch(Exception e)
        		{
        			// guess it was already closed...
        		}
        	}
        }
        Trace.trace(TRACE_MASKD, "<-- publish");
    }
    
    /**
	 * <p>
	 * Get the MTMS of the remote entity.
	 * </p>
	 *
	 * @return a String of the MTMS of the remote entity, with "0" for any
	 *         part that is not available.
	 */
    public String getMTMS ()
    /***************************************************************/
	{
       String mt = machid.getMachineType();
       String mm = machid.getMachineModel();
       String ms = machid.getMachineSerial();
	
       if(mt == null) mt = "0";
       if(mm == null) mm = "0";
       if(ms == null) ms = "0";

       return mt + "-" + mm + "/" + ms;
	}

    /**
	 * <p>
	 * For debug.
	 * </p>
	 *
	 * @return a String describing this object
	 */
    public String toString()
    /***************************************************************/
    {
        return machid.getNicAddresses()[0].toString();
    }
    
    /**
     * <p>
     * Get a list of the NIC addresses on the remote entity.
     * </p>
     *
     * @return the InetAddress's of the remote entity
     */
    public InetAddress[] getNicAddresses ()
    /***************************************************************/
 	{
    	return machid.getNicAddresses();
  	}
}
