/*
 * Turns a trap built through its SNMPTrap base (enterprise id, trap code, variable bindings) into
 * an SNMP version 1 enterprise-specific PDU, which SnmpTrapSender sends. toPDU() reads the base's
 * values anew on each call.
 */
package com.ibm.hwmca.fw.snmp;

import com.ibm.hwmca.api.SNMPTrap;

import java.lang.management.ManagementFactory;
import java.util.Iterator;

import org.snmp4j.PDUv1;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * A trap that the console sends (SnmpTrapSender): an enterprise-specific SNMP version 1 trap.
 */
public class SnmpTrap extends SNMPTrap
{
    public SnmpTrap(String enterpriseId, short trapCode)
    {
        super(enterpriseId, trapCode);
    }

    /**
     * The trap as a version 1 PDU; each variable binding's identifier is put under the enterprise.
     */
    PDUv1 toPDU()
    {
        PDUv1 pdu = new PDUv1();
        pdu.setEnterprise(new OID(getEnterpriseId()));
        pdu.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
        pdu.setSpecificTrap(getTrapCode());
        // Uptime in milliseconds divided by 10 gives hundredths of a second, the unit of the v1
        // timestamp: 12345 ms becomes 1234.
        pdu.setTimestamp(ManagementFactory.getRuntimeMXBean().getUptime() / 10);
        Iterator i = getVarBinds().iterator();
        while (i.hasNext())
        {
            VarBind varBind = (VarBind) i.next();
            Object value = varBind.getValue();
            // Integer values become Integer32; any other value is sent as its String.valueOf text,
            // so null becomes "null".
            Variable variable = (value instanceof Integer) ? (Variable) new Integer32(((Integer) value).intValue())
                                                            : new OctetString(String.valueOf(value));
            pdu.add(new VariableBinding(new OID(getEnterpriseId() + "." + varBind.getOid()), variable));
        }
        return pdu;
    }
}
