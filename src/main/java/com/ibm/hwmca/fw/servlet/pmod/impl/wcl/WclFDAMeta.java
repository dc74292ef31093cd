package com.ibm.hwmca.fw.servlet.pmod.impl.wcl;

import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Wcl_FDATogglerNode;

/**
 * What a panel keeps about its field description area: the toggler that shows and hides it.
 */
public class WclFDAMeta {

    private Wcl_FDATogglerNode toggler = null;

    public Wcl_FDATogglerNode getToggler() {
        return toggler;
    }

    public void setToggler(Wcl_FDATogglerNode toggler) {
        this.toggler = toggler;
    }
}
