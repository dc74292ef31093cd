package com.ibm.hwmca.base.vpdmgr;

/**
 * The keys of a request: the FRU location, part number or CCIN that a search, an alter or a delete
 * names.
 */
public class VpdInputData
{
    private String fruLocation = "";
    private String fruPn = "";
    private String fruCcin = "";

    public String getFruLocation()
    {
        return this.fruLocation;
    }
    public void setFruLocation( String location )
    {
        this.fruLocation = location;
    }
    public String getFruPn()
    {
        return this.fruPn;
    }
    public void setFruPn( String pn )
    {
        this.fruPn = pn;
    }
    public String getFruCcin()
    {
        return this.fruCcin;
    }
    public void setFruCcin( String ccin )
    {
        this.fruCcin = ccin;
    }
}
