package com.ibm.hwmca.api;

import java.util.ArrayList;
import java.util.List;

/**
 * An SNMP trap: the enterprise it comes from, its specific trap code and its variable bindings.
 */
public class SNMPTrap
{
    /**
     * One variable binding of a trap: an object identifier, taken under the trap's enterprise, and
     * its value.
     */
    public static class VarBind
    {
        private String oid;
        private Object value;

        public VarBind(String oid, Object value)
        {
            this.oid = oid;
            this.value = value;
        }

        public String getOid()
        {
            return oid;
        }

        public Object getValue()
        {
            return value;
        }
    }

    private String enterpriseId;
    private short trapCode;
    private List varBinds = new ArrayList();

    public SNMPTrap(String enterpriseId, short trapCode)
    {
        this.enterpriseId = enterpriseId;
        this.trapCode = trapCode;
    }

    public void addVarBind(VarBind varBind)
    {
        varBinds.add(varBind);
    }

    public String getEnterpriseId()
    {
        return enterpriseId;
    }

    public short getTrapCode()
    {
        return trapCode;
    }

    public List getVarBinds()
    {
        return varBinds;
    }
}
